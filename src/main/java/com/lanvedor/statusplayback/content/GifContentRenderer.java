/*
 * Plays a GIF status as a video page. It passes every dependency straight to BaseVideoPage and
 * changes only which progress provider is used: the base page's playOnceProgress(). It keeps no
 * state of its own, so loading, playback and timers are all the base class's.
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

/** A GIF status: a silent clip played once through. */
final class GifContentRenderer extends BaseVideoPage {

    GifContentRenderer(Clock clock, ChatCallbacks chatCallbacks, AccountInfo accountInfo, FieldStatsLogger fieldStatsLogger, EmojiHelper emojiHelper, AppProps appProps, NetworkState networkState, LocationSharer locationSharer, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, StickerManager2 stickerManager, ThreadUtils threadUtils, VideoPlayerFactory videoPlayerFactory, AnalyticsHelper analyticsHelper, StatusContentPage page, ProtocolMessage message) {
        // Arguments go to the parent unchanged and in the same order.
        super(clock, chatCallbacks, accountInfo, fieldStatsLogger, emojiHelper, appProps, networkState, locationSharer, appConfig, coreAccountInfo, mediaTaskRegistry, stickerManager, threadUtils, videoPlayerFactory, analyticsHelper, page, message);
    }

    /**
     * The one override: the progress the status bar shows for a GIF comes from playOnceProgress()
     * in the base page.
     */
    @Override
    StatusPlaybackProgressView.ProgressProvider createProgressProvider() {
        return playOnceProgress();
    }
}
