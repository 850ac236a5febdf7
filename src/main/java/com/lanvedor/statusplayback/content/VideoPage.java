/*
 * Plays a video status in a loop until a target number of loops is reached, and reports progress
 * across all loops. start clears the counters and installs a LoopCompletionListener, which updates
 * completedLoops, playCount and progress on each completion; stop removes that listener. Both the
 * progress provider and the listener fill in the clip length and the loop target the first time
 * the player reports a length above 1 ms.
 */
package com.lanvedor.statusplayback.content;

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
import com.lanvedor.statusplayback.StatusPlaybackProgressView;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.util.ThreadUtils;
import com.lanvedor.videoplayback.VideoPlayerFactory;

final class VideoPage extends BaseVideoPage {
    int completedLoops;
    /**
     * Clip length in ms; zero means it is not yet known.
     */
    int duration;
    float progress;
    /**
     * Three loops until the clip length is known.
     */
    int targetLoops = 3;
    int playCount;

    VideoPage(Clock clock, ChatCallbacks chatCallbacks, AccountInfo accountInfo, FieldStatsLogger fieldStatsLogger, EmojiHelper emojiHelper, AppProps appProps, NetworkState networkState, LocationSharer locationSharer, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, StickerManager2 stickerManager, ThreadUtils threadUtils, VideoPlayerFactory videoPlayerFactory, AnalyticsHelper analyticsHelper, StatusContentPage contentPage, ProtocolMessage message) {
        super(clock, chatCallbacks, accountInfo, fieldStatsLogger, emojiHelper, appProps, networkState, locationSharer, appConfig, coreAccountInfo, mediaTaskRegistry, stickerManager, threadUtils, videoPlayerFactory, analyticsHelper, contentPage, message);
    }

    // Short clips loop until at least six seconds have played, at least three times
    final int calcTargetLoops(long duration) {
        // A StatusVideoPlayer plays once. Otherwise a 1500 ms clip gives 4 loops, while 2500 or
        // 10000 ms clips give 3.
        if (this.player instanceof StatusVideoPlayer) {
            return 1;
        }
        // Zero returns the default before 6000 is divided by it.
        if (duration == 0) {
            return 3;
        }
        return (int) Math.max(3L, 6000L / duration);
    }

    @Override
    final long getDuration() {
        // The measured clip length is used once the progress provider has read it.
        // The fallback below runs while the clip length is still unknown.
        if (this.duration > 0) {
            // For example, 4 loops of a 1500 ms clip report 6000 ms.
            return (long) (this.targetLoops * this.duration);
        }
        long duration = super.getDuration();
        return ((long) calcTargetLoops(duration)) * duration;
    }

    @Override
    final void muteVideo() {
        if (this.player != null) {
            this.player.setMute(true);
        }
    }

    @Override
    final void onPlaybackReady() {
    }

    @Override
    final void onPlaybackEnded() {
    }

    @Override
    final void onMuteChanged(boolean muted) {
    }

    @Override
    final StatusPlaybackProgressView.ProgressProvider createProgressProvider() {
        return () -> {
            if (this.player == null) {
                return 0.0f;
            }
            if (this.completedLoops >= this.targetLoops) {
                return 100.0f;
            }
            // Position is read only while playing or while the page is paused; at other times the
            // last computed progress is reused.
            if (this.player.isPlaying() || this.page.paused) {
                long pos = this.player.getPosition();
                // Once a frame has rendered and the video view is not GONE (8), the view is
                // attached if the player is not already using it.
                if (this.videoView.getVisibility() != 8 && this.player.hasRenderedFrame() && this.player.getView() != this.videoView) {
                    attachVideoView();
                }
                if (this.duration == 0) {
                    this.duration = this.player.getDuration();
                    if (this.duration > 1) {
                        this.targetLoops = calcTargetLoops((long) this.duration);
                    } else {
                        this.duration = 0;
                    }
                }
                this.progress = Math.min(100.0f, this.duration != 0 ? (((float) pos) * 100.0f) / ((float) this.duration) : 0.0f);
            }
            // Each loop gets 100/targetLoops of the total; with 3 loops, 1 done and 50 in the
            // current one, this returns 50.
            return ((((float) this.completedLoops) * 100.0f) + this.progress) / ((float) this.targetLoops);
        };
    }

    @Override
    final void start() {
        this.completedLoops = 0;
        this.playCount = 0;
        this.progress = 0.0f;
        // Counters are cleared before the base start, so the new run begins at zero loops; the
        // listener is set afterwards, on whatever player the base start left.
        super.start();
        if (this.player != null) {
            this.player.completionListener = new LoopCompletionListener(this);
        }
    }

    @Override
    final void stop() {
        if (this.player != null) {
            // Clearing the listener first means later completions no longer reach the loop logic.
            this.player.completionListener = null;
        }
        super.stop();
    }
}
