/*
 * Plays a downloaded video ad through the shared video page. The clip's path comes from the ad
 * file manager instead of a message, so the superclass gets a null message. The page waits until
 * that file exists, makes the player over it and mutes it as soon as it exists. Progress then runs
 * once through the clip and finishes the page at its end.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.Clock;
import com.lanvedor.statusads.AdFileManager;
import com.lanvedor.statusads.StatusAd;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.videoplayback.VideoPlayerFactory;

/**
 * A video ad: its downloaded clip, played once through, silent until unmuted.
 */
final class AdVideoContent extends BaseVideoPage {
    private final AdFileManager adFileManager;
    private final StatusAd statusAd;

    AdVideoContent(ChatCallbacks chatCallbacks, Clock clock, NetworkState networkState, VideoPlayerFactory videoPlayerFactory, AdFileManager adFileManager, AppConfig appConfig, com.lanvedor.core.account.AccountInfo accountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page, StatusAd statusAd) {
        super(chatCallbacks, networkState, videoPlayerFactory, appConfig, accountInfo, mediaTaskRegistry, page, null);
        this.adFileManager = adFileManager;
        this.statusAd = statusAd;
    }

    @Override
    public void setAudioMuted(boolean muted) {
        // Before the media loads there is no player, and the request is dropped.
        if (this.player != null) {
            this.player.setMute(muted);
        }
    }

    @Override
    boolean canDisplay(MediaTaskRegistry mediaTaskRegistry) {
        // Replaces the message-based check, which would need a message, and this page has none.
        return this.adFileManager.getImageFile(this.statusAd).exists();
    }

    @Override
    void loadMedia() {
        this.player = this.videoPlayerFactory.create(getContext(), this.adFileManager.getImageFile(this.statusAd).getPath(), false);
        muteVideo();
    }

    @Override
    StatusPlaybackProgressView.ProgressProvider createProgressProvider() {
        return playOnceProgress();
    }
}
