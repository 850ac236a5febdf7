/*
 * Builds one shared holder of the service singletons used by status playback content, created
 * lazily on first call to getInstance with double-checked locking. getInstance fetches each
 * service from its own getInstance or INSTANCE field. It also makes sure the StatusPlaybackState
 * and ContentDependencies singletons exist before building the holder, then passes them in.
 * Callers read the public final fields. Nothing is ever reset, so every later call returns the
 * same object and the same service references.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.AccountInfo;
import com.lanvedor.AnalyticsHelper;
import com.lanvedor.AppProps;
import com.lanvedor.AppServices;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.AppSessionManager;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.MediaFileStore;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ToastPermissionHelper;
import com.lanvedor.core.AppConfig;
import com.lanvedor.core.Clock;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.MessageStore;
import com.lanvedor.emoji.EmojiHelper;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.MediaManager;
import com.lanvedor.statusads.AdFileManager;
import com.lanvedor.statusads.StatusAdLogger;
import com.lanvedor.statusplayback.StatusPlaybackState;
import com.lanvedor.stickers.StickerManager2;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ThreadUtils;
import com.lanvedor.videoplayback.VideoPlayerFactory;

public class StatusPlaybackComponents {
    /**
     * Volatile so the unlocked first check in getInstance sees either null or a fully constructed
     * holder, never a partly built one.
     */
    private static volatile StatusPlaybackComponents instance;
    public final ToastPermissionHelper appConfig;
    public final BackgroundExecutor broadcastHelper;
    public final AppSessionManager contactManager;
    public final ChatCallbacks conversationStore;
    private final EmojiHelper emojiManager;
    private final FieldStatsLogger fieldStatsLogger;
    public final AdFileManager deviceInfo;
    public final LocationSharer locationSharer;
    public final MediaTransferManager mediaTransferManager;
    public final AppProps mediaProcessor;
    public final NetworkState networkState;
    public final MessageStore profileStore;
    public final ChatStore3 chatStore;
    public final JidFactory statusEventBus;
    public final ChatCallHelper receiptManager;
    public final MessageQueue messageQueue;
    public final BusinessProfileStore chatRepository;
    public final MediaFileStore notificationHelper;
    public final StatusPlaybackState statusPlaybackState;
    public final com.lanvedor.core.account.AccountInfo timeoutScheduler;
    public final MessageNotifier statusStore;
    public final FieldStatsReporter statusCache;
    public final StatusAdLogger sessionTokens;
    public final ContentDependencies statusPlaybackDeps;
    public final MediaTaskRegistry chatFactory;

    /**
     * The first null check skips the lock once the holder exists; the second check inside the lock
     * stops two threads that both saw null from each building a holder.
     */
    public static StatusPlaybackComponents getInstance() {
        if (instance == null) {
            synchronized (StatusPlaybackComponents.class) {
                if (instance == null) {
                    ToastPermissionHelper appConfig = ToastPermissionHelper.getInstance();
                    ChatCallbacks conversationStore = ChatCallbacks.getInstance();
                    AppSessionManager contactManager = AppSessionManager.getInstance();
                    BackgroundExecutor backgroundExecutor = BackgroundExecutor.getInstance();
                    JidFactory statusEventBus = JidFactory.getInstance();
                    FieldStatsLogger fieldStatsLogger = FieldStatsLogger.getInstance();
                    EmojiHelper emojiHelper = EmojiHelper.getInstance();
                    AppProps mediaProcessor = AppProps.getInstance();
                    ChatStore3 chatStore = ChatStore3.getInstance();
                    NetworkState networkState = NetworkState.getInstance();
                    LocationSharer androidUtils = LocationSharer.getInstance();
                    AdFileManager deviceInfo = AdFileManager.getInstance();
                    BusinessProfileStore chatRepository = BusinessProfileStore.getInstance();
                    StatusAdLogger sessionTokens= StatusAdLogger.getInstance();
                    com.lanvedor.core.account.AccountInfo timeoutScheduler = com.lanvedor.core.account.AccountInfo.getInstance();
                    // These two services come from static INSTANCE fields instead of getInstance
                    // calls; only the reference is taken here.
                    MediaTaskRegistry chatFactory = MediaTaskRegistry.INSTANCE;
                    MessageNotifier statusStore = MessageNotifier.INSTANCE;
                    MessageStore profileStore = MessageStore.getInstance();
                    ChatCallHelper receiptManager = ChatCallHelper.getInstance();
                    MediaFileStore notificationHelper = MediaFileStore.getInstance();
                    MessageQueue messageQueue = MessageQueue.getInstance();
                    FieldStatsReporter statusCache = FieldStatsReporter.getInstance();
                    // The StatusPlaybackState singleton is created here under its class lock and
                    // passed into the holder, so statusPlaybackState ends up the same object as
                    // StatusPlaybackState.instance.
                    Class<StatusPlaybackState> stateClass = StatusPlaybackState.class;
                    StatusPlaybackState statusPlaybackState;
                    synchronized (stateClass) {
                        if (StatusPlaybackState.instance == null) {
                            // This takes the monitor already held by the enclosing block; Java
                            // monitors are reentrant, so it does not block.
                            synchronized (stateClass) {
                                if (StatusPlaybackState.instance == null) {
                                    StatusPlaybackState.instance = new StatusPlaybackState(AppProps.getInstance(), MediaManager.getInstance());
                                }
                            }
                        }
                        // Read while still holding the lock, so the value is the instance just
                        // created or the one another thread created under the same lock.
                        statusPlaybackState = StatusPlaybackState.instance;
                    }
                    MediaTransferManager mediaTransferManager = MediaTransferManager.getInstance();
                    // Same double-checked pattern on the ContentDependencies class lock. The static
                    // field is passed to the constructor below, so it must be set before that
                    // call.
                    if (ContentDependencies.instance == null) {
                        synchronized (ContentDependencies.class) {
                            if (ContentDependencies.instance == null) {
                                ContentDependencies.instance = new ContentDependencies(Clock.getInstance(), AppServices.instance, ChatCallbacks.getInstance(), ChatMediaHelper.getInstance(), AccountInfo.getInstance(), FieldStatsLogger.getInstance(), EmojiHelper.getInstance(), AppProps.getInstance(), NetworkState.getInstance(), LocationSharer.getInstance(), AdFileManager.getInstance(), StatusAdLogger.getInstance(), AppConfig.getInstance(), com.lanvedor.core.account.AccountInfo.getInstance(), MediaTaskRegistry.INSTANCE, StickerManager2.getInstance(), ThreadUtils.getInstance(), VideoPlayerFactory.getInstance(), AnalyticsHelper.getInstance());
                            }
                        }
                    }
                    // Arguments are positional and must follow the constructor's parameter order,
                    // not the field order. For example, backgroundExecutor lands in
                    // broadcastHelper and androidUtils lands in locationSharer.
                    StatusPlaybackComponents statusPlaybackComponents = new StatusPlaybackComponents(appConfig, conversationStore, contactManager, backgroundExecutor, statusEventBus, fieldStatsLogger, emojiHelper, mediaProcessor, chatStore, networkState, androidUtils, deviceInfo, chatRepository, sessionTokens, timeoutScheduler, chatFactory, statusStore, profileStore, receiptManager, notificationHelper, messageQueue, statusCache, statusPlaybackState, mediaTransferManager, ContentDependencies.instance);
                    // The static field is assigned only after the constructor has returned.
                    // Through the volatile write, other threads then see every final field set.
                    instance = statusPlaybackComponents;
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a holder. Each parameter is stored unchanged;
     * emojiHelper is kept as emojiManager and androidUtils as locationSharer.
     */
    private StatusPlaybackComponents(ToastPermissionHelper appConfig, ChatCallbacks conversationStore, AppSessionManager contactManager, BackgroundExecutor broadcastHelper, JidFactory statusEventBus, FieldStatsLogger fieldStatsLogger, EmojiHelper emojiHelper, AppProps mediaProcessor, ChatStore3 chatStore, NetworkState networkState, LocationSharer androidUtils, AdFileManager deviceInfo, BusinessProfileStore chatRepository, StatusAdLogger sessionTokens, com.lanvedor.core.account.AccountInfo timeoutScheduler, MediaTaskRegistry chatFactory, MessageNotifier statusStore, MessageStore profileStore, ChatCallHelper receiptManager, MediaFileStore notificationHelper, MessageQueue messageQueue, FieldStatsReporter statusCache, StatusPlaybackState statusPlaybackState, MediaTransferManager mediaTransferManager, ContentDependencies statusPlaybackDeps) {
        this.appConfig = appConfig;
        this.conversationStore = conversationStore;
        this.contactManager = contactManager;
        this.broadcastHelper = broadcastHelper;
        this.statusEventBus = statusEventBus;
        this.fieldStatsLogger = fieldStatsLogger;
        this.emojiManager = emojiHelper;
        this.mediaProcessor = mediaProcessor;
        this.chatStore = chatStore;
        this.networkState = networkState;
        this.locationSharer = androidUtils;
        this.deviceInfo = deviceInfo;
        this.chatRepository = chatRepository;
        this.sessionTokens = sessionTokens;
        this.timeoutScheduler = timeoutScheduler;
        this.chatFactory = chatFactory;
        this.statusStore = statusStore;
        this.profileStore = profileStore;
        this.receiptManager = receiptManager;
        this.notificationHelper = notificationHelper;
        this.messageQueue = messageQueue;
        this.statusCache = statusCache;
        this.statusPlaybackState = statusPlaybackState;
        this.mediaTransferManager = mediaTransferManager;
        this.statusPlaybackDeps = statusPlaybackDeps;
    }
}
