/*
 * Holds the services that status content pages and items draw on in one object, so they can be
 * passed around as a single value instead of one by one. The constructor stores each argument in a
 * matching package-private final field and does nothing else, so classes in this package read the
 * fields directly and the set never changes after construction.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.AccountInfo;
import com.lanvedor.AnalyticsHelper;
import com.lanvedor.AppProps;
import com.lanvedor.AppServices;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.Clock;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.statusads.AdFileManager;
import com.lanvedor.statusads.StatusAdLogger;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.util.ThreadUtils;
import com.lanvedor.videoplayback.VideoPlayerFactory;

public class ContentDependencies {
    /**
     * Volatile, so a reference written on one thread is seen by reads on other threads without
     * locking.
     */
    public static volatile ContentDependencies instance;
    final AccountInfo accountInfo;
    final AdFileManager adFileManager;
    final AnalyticsHelper analyticsHelper;
    final AppConfig appConfig;
    final AppProps appProps;
    /**
     * An account type from the core package, distinct from the accountInfo field above; the two
     * are stored and passed separately.
     */
    final com.lanvedor.core.account.AccountInfo coreAccountInfo;
    final ChatCallbacks chatCallbacks;
    final ChatMediaHelper chatMediaHelper;
    final Clock clock;
    final EmojiHelper emojiHelper;
    final FieldStatsLogger fieldStatsLogger;
    final LocationSharer locationSharer;
    final MediaTaskRegistry mediaTaskRegistry;
    final NetworkState networkState;
    final AppServices privacySettings;
    final StatusAdLogger statusAdLogger;
    final StickerManager2 stickerManager;
    final ThreadUtils threadUtils;
    final VideoPlayerFactory videoPlayerFactory;

    /**
     * Parameter order differs from field order, so callers must match arguments by position
     * against this list, not against the fields. No argument is checked for null, so a missing
     * service shows up only when a page first uses that field.
     */
    public ContentDependencies(Clock clock, AppServices privacySettings, ChatCallbacks chatCallbacks, ChatMediaHelper chatMediaHelper, AccountInfo accountInfo, FieldStatsLogger fieldStatsLogger, EmojiHelper emojiHelper, AppProps appProps, NetworkState networkState, LocationSharer locationSharer, AdFileManager adFileManager, StatusAdLogger statusAdLogger, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, StickerManager2 stickerManager, ThreadUtils threadUtils, VideoPlayerFactory videoPlayerFactory, AnalyticsHelper analyticsHelper) {
        this.clock = clock;
        this.privacySettings = privacySettings;
        this.chatCallbacks = chatCallbacks;
        this.chatMediaHelper = chatMediaHelper;
        this.accountInfo = accountInfo;
        this.fieldStatsLogger = fieldStatsLogger;
        this.emojiHelper = emojiHelper;
        this.appProps = appProps;
        this.networkState = networkState;
        this.locationSharer = locationSharer;
        this.adFileManager = adFileManager;
        this.statusAdLogger = statusAdLogger;
        this.appConfig = appConfig;
        this.coreAccountInfo = coreAccountInfo;
        this.mediaTaskRegistry = mediaTaskRegistry;
        this.stickerManager = stickerManager;
        this.threadUtils = threadUtils;
        this.videoPlayerFactory = videoPlayerFactory;
        this.analyticsHelper = analyticsHelper;
    }
}
