/*
 * Shared video playback for status pages. loadMedia makes a player over a file, and onPrepared
 * routes its ready and mute callbacks to methods subclasses can override. start rewinds and plays
 * the clip and hands the progress bar a provider built by the subclass, and onReleased frees the
 * player. Until the player has drawn a frame, the frame holds a blank placeholder; the provider
 * swaps in the player's view on its first poll after a frame. start, stop, pause, resume and the
 * position getters check for a null player, which exists only between loadMedia and onReleased.
 */
package com.lanvedor.statusplayback.content;

import android.view.View;
import android.widget.FrameLayout;

import com.lanvedor.AccountInfo;
import com.lanvedor.AnalyticsHelper;
import com.lanvedor.AppProps;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.Clock;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.statusplayback.StatusPlaybackUtils;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.util.ThreadUtils;
import com.lanvedor.videoplayback.VideoPlayer;
import com.lanvedor.videoplayback.VideoPlayerFactory;

/**
 * A page that plays the status's video file. The player is made when the media loads; its view
 * takes the placeholder's place once it has drawn a frame.
 */
abstract class BaseVideoPage extends BaseContentPage {
    final ProtocolMessage message;
    final VideoPlayerFactory videoPlayerFactory;
    final FrameLayout frame;
    View videoView;
    VideoPlayer player;

    /**
     * Takes a wider set of services but passes on only those the shorter constructor takes.
     */
    BaseVideoPage(Clock clock, ChatCallbacks chatCallbacks, AccountInfo accountInfo, FieldStatsLogger fieldStatsLogger, EmojiHelper emojiHelper, AppProps appProps, NetworkState networkState, LocationSharer locationSharer, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, StickerManager2 stickerManager, ThreadUtils threadUtils, VideoPlayerFactory videoPlayerFactory, AnalyticsHelper analyticsHelper, StatusContentPage page, ProtocolMessage message) {
        this(chatCallbacks, networkState, videoPlayerFactory, appConfig, coreAccountInfo, mediaTaskRegistry, page, message);
    }

    /** A video page over a file that loadMedia names; message is the status, or null for an ad. */
    BaseVideoPage(ChatCallbacks chatCallbacks, NetworkState networkState, VideoPlayerFactory videoPlayerFactory, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, StatusContentPage page, ProtocolMessage message) {
        super(chatCallbacks, networkState, appConfig, coreAccountInfo, mediaTaskRegistry, page);
        this.message = message;
        this.videoPlayerFactory = videoPlayerFactory;
        // getContext reads the page's root view, so the page must already be set by super before
        // this line runs.
        this.frame = new FrameLayout(getContext());
        this.videoView = new View(getContext());
        this.frame.addView(this.videoView);
    }

    /** Puts the player's own view in the placeholder's place. */
    final void attachVideoView() {
        // The placeholder is removed before the player's view goes in, so the frame holds a single
        // child.
        this.frame.removeView(this.videoView);
        this.videoView = this.player.getView();
        // The player's view is added only if it has no parent, since adding a view that already
        // has a parent throws.
        if (this.videoView.getParent() == null) {
            this.frame.addView(this.videoView);
        }
    }

    /**
     * Needs a player, so it may only be called after loadMedia has made one.
     */
    void muteVideo() {
        this.player.setMute(true);
    }

    void onPlaybackReady() {
    }

    void onPlaybackEnded() {
    }

    void onMuteChanged(boolean muted) {
    }

    abstract StatusPlaybackProgressView.ProgressProvider createProgressProvider();

    /** Progress through one play of the clip; its end finishes the page. */
    final StatusPlaybackProgressView.ProgressProvider playOnceProgress() {
        return () -> {
            // Until the player knows its length, duration is 0 or less and progress stays at 0
            // without a division.
            int duration = this.player == null ? 0 : this.player.getDuration();
            if (duration <= 0) {
                return 0.0f;
            }
            // This runs on each poll, about every 16 ms from the progress bar, but swaps only
            // once, because afterwards videoView is the player's view.
            if (this.player.hasRenderedFrame() && this.player.getView() != this.videoView) {
                attachVideoView();
            }
            // For example, position 4500 of duration 6000 gives 75; a position past the end is
            // capped at 100.
            float progress = Math.min(100.0f, this.player.getPosition() * 100.0f / duration);
            // The progress bar stops polling once it reads 100, so each provider calls finish only
            // once.
            if (progress >= 100.0f) {
                finish();
            }
            return progress;
        };
    }

    @Override
    void onPrepared() {
        // Safe without a null check because update calls onPrepared right after loadMedia has made
        // the player.
        this.player.preparedListener = this::onPlaybackReady;
        this.player.muteListener = this::onMuteChanged;
    }

    @Override
    void onReleased() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    @Override
    boolean canDisplay(MediaTaskRegistry mediaTaskRegistry) {
        return StatusPlaybackUtils.canDisplay(mediaTaskRegistry, this.message);
    }

    @Override
    void start() {
        if (this.player == null) {
            return;
        }
        // Rewinds first, so a page made active again plays from the start.
        this.player.seekTo(0);
        this.player.start();
        // A fresh provider replaces the bar's old one and resets the bar to 0.
        setProgressProvider(createProgressProvider());
        showContent();
    }

    @Override
    void stop() {
        if (this.player != null) {
            this.player.pause();
            // onPlaybackEnded runs only when there was a player to stop.
            onPlaybackEnded();
        }
    }

    @Override
    void pauseTimers() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    void resumeTimers() {
        if (this.player != null) {
            this.player.start();
        }
    }

    @Override
    long getDuration() {
        return this.player == null ? 0L : this.player.getDuration();
    }

    @Override
    long getCurrentPosition() {
        return this.player == null ? 0L : this.player.getPosition();
    }

    @Override
    void loadMedia() {
        // The path comes from the message's media data; a page over another source, such as the ad
        // page, overrides this method.
        this.player = this.videoPlayerFactory.create(getContext(), ((MediaMessage) this.message).mediaData.file.getPath(), false);
        muteVideo();
    }

    @Override
    View getView() {
        return this.frame;
    }
}
