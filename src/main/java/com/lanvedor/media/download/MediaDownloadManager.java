/*
 * Coordinates media downloads for messages. createDownload filters out requests that should not
 * start, builds a MediaDownload, and records it in a pending map keyed by message key and in the
 * task registry keyed by media data. registerDownload keeps at most one registered download per
 * download key: duplicates park their callbacks, and the running download's stop or finish event
 * is replayed to them. Priority 0 work runs directly on the connectivity executor, while
 * priorities 1 and 2 pass through DownloadScheduler. suspendOtherDownloads and resumeDownloads let
 * one download run alone: they cancel running priority-1 downloads and close a shared gate, then
 * later requeue those downloads and reopen the gate.
 */
package com.lanvedor.media.download;

import android.os.ConditionVariable;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.Statistics;
import com.lanvedor.AppSettings;
import com.lanvedor.ActivityHelper;
import com.lanvedor.MediaPolicy;
import com.lanvedor.Connectivity;
import com.lanvedor.core.Clock;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.DataDatabase;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.NetworkStateChecker;
import com.lanvedor.protocol.ProtocolMessages;
import com.lanvedor.protocol.ProtocolHelper;
import com.lanvedor.AccountInfo;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.ThreadUtil;
import com.lanvedor.util.Checks;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.MediaTaskRemovalCallback;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.http.HttpClient;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.media.MediaPreferences;
import com.lanvedor.media.crypto.MediaDecryptor;
import com.lanvedor.MediaCache;
import com.lanvedor.media.storage.MediaEncryptor;
import com.lanvedor.media.transcode.MediaTranscoder;
import com.lanvedor.data.SessionStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MediaDownloadManager {
    /**
     * Volatile so that the double-checked locking in getInstance lets other threads see a fully
     * constructed manager.
     */
    private static volatile MediaDownloadManager instance;
    /**
     * Holds the start times of priority-1 downloads cancelled by suspendOtherDownloads, keyed by
     * message. resumeDownloads requeues each one at priority 1 with its saved time and then
     * empties the map. Access is guarded by the map's own monitor.
     */
    private final HashMap<MediaMessage, Long> suspendedDownloads;
    /**
     * Maps message key to message for downloads built by createDownload and not yet stopped or
     * finished. Access is guarded by synchronizing on the map itself, and removing an entry can
     * resume suspended downloads.
     */
    public final PendingDownloadMap pendingDownloads;
    /**
     * Maps a download key to the one download registered for it. registerDownload adds the entry,
     * and the listener it installs removes it when that download stops or finishes.
     */
    public final HashMap<String, Downloadable> activeDownloads;
    /**
     * Maps a download key to the callbacks of requests that found a download already registered
     * for that key. Each callback gets the running download's stop or finish event once, and then
     * the list is dropped.
     */
    public final HashMap<String, List<DownloadCallback>> downloadWaiters;
    /**
     * Created open. suspendOtherDownloads closes it, and resumeDownloads reopens it once no
     * pending download is marked suspended. Every MediaDownload built here receives this same
     * instance.
     */
    private final ConditionVariable downloadGate;
    private final Clock context;
    private final ChatCallbacks executor;
    private final NetworkStateChecker mediaStore;
    private final BackgroundExecutor connectivity;
    private final AppContextHolder coreConfig;
    private final AccountInfo mediaKeys;
    private final MediaPreferences mediaPreferences;
    private final Statistics statistics;
    private final MessageTransport messageSender;
    private final AppSettings settings;
    final SessionStore sessionStore;
    private final MediaFileUtils fileUtils;
    private final ActivityHelper activityHelper;
    private final MediaTranscoder transcoder;
    public final MediaTaskRegistry downloadRegistry;
    private final MessageStore chatStore;
    private final MessageNotifier mediaMessageStore;
    private final ChatCallHelper mediaHelper;
    private final MediaDecryptor mediaDecryptor;
    private final DataDatabase database;
    private final MediaEncryptor mediaEncryptor;
    private final ConnectivityHelper networkState;
    private final ThreadUtil mediaMetadata;
    private final MessageStatusUpdater messageKeys;
    private final Connectivity mediaTransferQueue;
    private final HttpClient httpClient;
    private final MediaCache mediaCache;
    final DownloadScheduler downloadScheduler;
    private final ProtocolHelper protocolHelper;
    private final MediaPolicy mediaPolicy;
    private final ProtocolMessages protocolMessages;

    /**
     * Private, so only getInstance calls it. The collections and the open gate are created here,
     * and each collaborator is stored as given.
     */
    private MediaDownloadManager(Clock context, ChatCallbacks executor, NetworkStateChecker mediaStore, BackgroundExecutor connectivity, AppContextHolder coreConfig, AccountInfo mediaKeys, MediaPreferences mediaPreferences, Statistics statistics, MessageTransport messageSender, AppSettings settings, SessionStore sessionStore, MediaFileUtils fileUtils, ActivityHelper activityHelper, MediaTranscoder transcoder, MediaTaskRegistry downloadRegistry, MessageStore chatStore, MessageNotifier mediaMessageStore, ChatCallHelper mediaHelper, MediaDecryptor mediaDecryptor, DataDatabase database, MediaEncryptor mediaEncryptor, ConnectivityHelper networkState, ThreadUtil mediaMetadata, MessageStatusUpdater messageKeys, Connectivity mediaTransferQueue, HttpClient httpClient, MediaCache mediaCache, DownloadScheduler downloadScheduler, ProtocolHelper protocolHelper, MediaPolicy mediaPolicy, ProtocolMessages protocolMessages) {
        this.pendingDownloads = new PendingDownloadMap();
        this.suspendedDownloads = new HashMap();
        this.activeDownloads = new HashMap();
        this.downloadWaiters = new HashMap();
        this.downloadGate = new ConditionVariable(true);
        this.context = context;
        this.executor = executor;
        this.mediaStore = mediaStore;
        this.connectivity = connectivity;
        this.coreConfig = coreConfig;
        this.mediaKeys = mediaKeys;
        this.mediaPreferences = mediaPreferences;
        this.statistics = statistics;
        this.messageSender = messageSender;
        this.settings = settings;
        this.sessionStore = sessionStore;
        this.fileUtils = fileUtils;
        this.activityHelper = activityHelper;
        this.transcoder = transcoder;
        this.downloadRegistry = downloadRegistry;
        this.chatStore = chatStore;
        this.mediaMessageStore = mediaMessageStore;
        this.mediaHelper = mediaHelper;
        this.mediaDecryptor = mediaDecryptor;
        this.database = database;
        this.mediaEncryptor = mediaEncryptor;
        this.networkState = networkState;
        this.mediaMetadata = mediaMetadata;
        this.messageKeys = messageKeys;
        this.mediaTransferQueue = mediaTransferQueue;
        this.httpClient = httpClient;
        this.mediaCache = mediaCache;
        this.downloadScheduler = downloadScheduler;
        this.protocolHelper = protocolHelper;
        this.mediaPolicy = mediaPolicy;
        this.protocolMessages = protocolMessages;
    }

    /**
     * Lazily builds the single manager with double-checked locking, fetching each collaborator's
     * shared instance inside the lock. If no DownloadScheduler instance exists yet, one is created
     * here with its own double-checked lock on its class.
     */
    public static MediaDownloadManager getInstance() {
        if (instance == null) {
            synchronized (MediaDownloadManager.class) {
                if (instance == null) {
                    Clock clock = Clock.getInstance();
                    ChatCallbacks chatCallbacks = ChatCallbacks.getInstance();
                    NetworkStateChecker networkStateChecker = NetworkStateChecker.getInstance();
                    BackgroundExecutor backgroundExecutor = BackgroundExecutor.getInstance();
                    AppContextHolder appContextHolder = AppContextHolder.INSTANCE;
                    AccountInfo accountInfo = AccountInfo.getInstance();
                    MediaPreferences mediaPreferences = MediaPreferences.getInstance();
                    Statistics statistics = Statistics.getInstance();
                    MessageTransport messageClient = MessageTransport.getInstance();
                    AppSettings appSettings = AppSettings.getInstance();
                    SessionStore sessionStore = SessionStore.getInstance();
                    MediaFileUtils mediaFileUtils = MediaFileUtils.getInstance();
                    ActivityHelper activityHelper = ActivityHelper.getInstance();
                    MediaTranscoder mediaTranscoder = MediaTranscoder.getInstance();
                    MediaTaskRegistry mediaTaskRegistry = MediaTaskRegistry.INSTANCE;
                    MessageStore messageStore = MessageStore.getInstance();
                    MessageNotifier messageNotifier = MessageNotifier.INSTANCE;
                    ChatCallHelper chatCallHelper = ChatCallHelper.getInstance();
                    MediaDecryptor mediaDecryptor = MediaDecryptor.getInstance();
                    DataDatabase dataDatabase = DataDatabase.getInstance();
                    MediaEncryptor mediaEncryptor = MediaEncryptor.getInstance();
                    ConnectivityHelper connectivityHelper = ConnectivityHelper.getInstance();
                    ThreadUtil threadUtils = ThreadUtil.getInstance();
                    MessageStatusUpdater messageStatusUpdater = MessageStatusUpdater.getInstance();
                    Connectivity connectivity = Connectivity.getInstance();
                    HttpClient httpClient = HttpClient.INSTANCE;
                    MediaCache mediaCache = MediaCache.getInstance();
                    if (DownloadScheduler.instance == null) {
                        synchronized (DownloadScheduler.class) {
                            if (DownloadScheduler.instance == null) {
                                DownloadScheduler.instance = new DownloadScheduler();
                            }
                        }
                    }
                    instance = new MediaDownloadManager(clock, chatCallbacks, networkStateChecker, backgroundExecutor, appContextHolder, accountInfo, mediaPreferences, statistics, messageClient, appSettings, sessionStore, mediaFileUtils, activityHelper, mediaTranscoder, mediaTaskRegistry, messageStore, messageNotifier, chatCallHelper, mediaDecryptor, dataDatabase, mediaEncryptor, connectivityHelper, threadUtils, messageStatusUpdater, connectivity, httpClient, mediaCache, DownloadScheduler.instance, ProtocolHelper.getInstance(), MediaPolicy.getInstance(), ProtocolMessages.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new or upgraded download for the caller to run, or null when nothing should run
     * now. Null is returned for missing media data, media claimed by the decryptor, a finished
     * transfer that may not auto-download again, suspicious content, an existing download that is
     * not upgraded and handed back, a message key already pending, or a download key another
     * download already holds.
     */
    private MediaDownload createDownload(MediaMessage message, int priority, DownloadCallback callback, long startTime, boolean sendNotification) {
        boolean changedPriority;
        MediaDataSnapshot mediaData = message.mediaData;
        if (mediaData == null) {
            Log.e("MMS unable to download due to missing media data; message.key=" + message.key);
            return null;
        }
        // When the message is encrypted and has no file yet, the decryptor gets it first; if its
        // process call returns true, no download is created.
        if (MediaDecryptor.isEncrypted(message) && mediaData.file == null && this.mediaDecryptor.process(message)) {
            return null;
        }
        if (mediaData.transferred && !mediaData.isAutoDownloadAllowed) {
            Log.e("MMS download already completed; message.key=" + message.key);
            return null;
        }
        // A download already exists for this media data, so the registry must hold it;
        // checkNotNull fails otherwise.
        if (mediaData.isPendingDownload) {
            MediaDownload download = Checks.checkNotNull(this.downloadRegistry.getDownload(mediaData));
            // A smaller number is more urgent, so only a lower priority upgrades the existing
            // download: it is unpaused, takes the new priority, and the message is refreshed.
            // Example: an auto download queued at 2 followed by a manual request at 0 ends at
            // priority 0.
            if (priority < download.priority) {
                mediaData.isPaused = false;
                download.priority = priority;
                Log.i("MMS existing download upgraded to " + priority + "; message.key=" + message.key);
                this.executor.post(new MessageDownloadTask(this.mediaMessageStore, message));
                manualUpgrade: {
                    // The existing download is handed back to run now only for a manual request
                    // that canAutoDownload could take out of the scheduler; otherwise null is
                    // returned. Example: the download is queued but not running at 2 and a request
                    // at 0 arrives, so it is removed from the scheduler, returned, and
                    // queueDownload runs it on the connectivity executor.
                    if (priority != 0 || !this.canAutoDownload(message)) break manualUpgrade;
                    if (callback != null) {
                        download.setListener(callback);
                    }
                    return download;
                }
            } else {
                Log.e("MMS download already in progress (according to media data); message.key=" + message.key);
            }
            return null;
        }
        // Content whose suspiciousContent equals TYPE_IMAGE is never downloaded.
        if (mediaData.suspiciousContent == MediaDataSnapshot.TYPE_IMAGE) {
            Log.e("MMS media has been marked suspicious; message.key=" + message.key);
            return null;
        }
        // This task is scheduled before the pending check below, so it runs even when no download
        // is created or the new one is dropped as a duplicate.
        this.executor.execute(new DownloadStartTask(this, message, mediaData));
        MediaDownload download = null;
        PendingDownloadMap pendingDownloadMap = this.pendingDownloads;
        // Checking and inserting under one lock means two requests for the same message key cannot
        // both create a download; the later one gets null.
        synchronized (pendingDownloadMap) {
            if (!this.pendingDownloads.containsKey(message.key)) {
                download = new MediaDownload(this.executor, this.coreConfig, this.mediaStore, this.connectivity, this.mediaPreferences, this.mediaKeys, this.statistics, this.messageSender, this.settings, this.sessionStore, this.fileUtils, this.activityHelper, this.transcoder, this.chatStore, this.mediaMessageStore, this.mediaHelper, this.database, this.mediaEncryptor, this.networkState, this.mediaMetadata, this.messageKeys, this.mediaTransferQueue, this.httpClient, this.mediaCache, this.protocolHelper, this.mediaPolicy, this.protocolMessages, this.downloadGate, message, priority, startTime, sendNotification);
            }
            if (download != null) {
                // Precondition for tracking: the chat is excluded according to StorageFormatter,
                // the message type is 2, or the row id is not -1. checkState fails otherwise.
                changedPriority = StorageFormatter.isExcludedChat(message.key.remoteJid) || message.type == 2 || message.rowId != -1L;
                Checks.checkState(changedPriority);
                this.pendingDownloads.put(message.key, message);
                MediaTaskRegistry registry = this.downloadRegistry;
                // Recorded under the media data in the registry's downloads map, in addition to
                // the message key in the pending map.
                registry.downloads.put(mediaData, download);
                download.setListener(new MediaTaskRemovalCallback(registry, mediaData));
            }
        }
        // The notification task is posted whether or not a download was created.
        if (sendNotification) {
            this.executor.post(new MessageDownloadTask(this.mediaMessageStore, message));
        }
        if (download != null) {
            if (callback != null) {
                download.setListener(callback);
            }
            // A true result means another download already holds this download key and this
            // request's listener was parked as a waiter, so null is returned and nothing new runs.
            // Example: for two messages with the same download key, the second gets the first
            // one's finish event.
            if (this.registerDownload(message, message.downloadKey, download)) {
                Log.i("MMS existing download with hash for message.key=" + message.key);
                download = null;
            }
        }
        return download;
    }

    /**
     * Returns true only when the scheduler is not running the message and its remove call reports
     * success. The upgrade path and suspendOtherDownloads need this before running a download
     * directly.
     */
    private boolean canAutoDownload(MediaMessage message) {
        if (this.downloadScheduler.isRunning(message)) {
            return false;
        }
        return this.downloadScheduler.remove(message);
    }

    /**
     * Cancels the download registered under the message's download key, outside the map lock. The
     * scheduler's remove is called for the message even when nothing was registered.
     */
    public final void cancelDownload(MediaMessage message) {
        Downloadable downloadable;
        HashMap<String, Downloadable> hashMap = this.activeDownloads;
        synchronized (hashMap) {
            downloadable = this.activeDownloads.get(message.downloadKey);
        }
        if (downloadable != null) {
            Log.i("mediadownload/canceldownload message.key=" + message.key);
            downloadable.cancel();
        }
        this.downloadScheduler.remove(message);
    }

    /**
     * Priority 0 runs at once on the connectivity executor, 1 and 2 go through the scheduler, and
     * other values are dropped. A request that produced no download returns early.
     */
    public final void queueDownload(MediaMessage message, int priority, DownloadCallback callback, long startTime, boolean sendNotification) {
        MediaDownload mediaDownload = this.createDownload(message, priority, callback, startTime, sendNotification);
        if (mediaDownload == null) {
            return;
        }
        // Reached both by newly built downloads and by an existing download handed back from the
        // upgrade path.
        if (priority == 0) {
            Log.i("MediaDownloadManager/queueDownload manual download " + message.key);
            this.connectivity.execute(mediaDownload);
            return;
        }
        if (priority == 1 || priority == 2) {
            Log.i("MediaDownloadManager/queueDownload auto download " + message.key);
            this.downloadScheduler.enqueue(message, mediaDownload);
        }
    }

    /**
     * Manual download: priority 0, start time -1, with the notification task posted.
     */
    public final void downloadMedia(MediaMessage message, DownloadCallback callback) {
        this.queueDownload(message, 0, callback, -1L, true);
    }

    /**
     * Returns false when this downloadable became the registered one, after installing a listener
     * that clears its entries and forwards its result. Returns true when a download is already
     * registered, after parking this downloadable's current listener as a waiter. downloadWaiters
     * is locked inside activeDownloads here, so no code should take these locks in the reverse
     * order.
     */
    public final boolean registerDownload(final MediaMessage message, final String downloadId, Downloadable downloadable) {
        List waiters;
        HashMap hashMap = this.activeDownloads;
        synchronized (hashMap) {
            if (this.activeDownloads.get(downloadId) == null) {
                Log.w("MMS download not in progress " + downloadId);
                this.activeDownloads.put(downloadId, downloadable);
                // Both outcomes share one cleanup: drop the active entry, replay the event to each
                // parked waiter and discard their list, then remove the message from the pending
                // map, which may resume suspended downloads. The locks are taken one at a time,
                // not nested.
                downloadable.setListener(new DownloadCallback(){

                    @Override
                    public void onDownloadStopped(boolean canceled) {
                        HashMap hashMap = MediaDownloadManager.this.activeDownloads;
                        synchronized (hashMap) {
                            MediaDownloadManager.this.activeDownloads.remove(downloadId);
                        }
                        hashMap = MediaDownloadManager.this.downloadWaiters;
                        synchronized (hashMap) {
                            List<DownloadCallback> waitingListeners = MediaDownloadManager.this.downloadWaiters.remove(downloadId);
                            if (waitingListeners != null) {
                                for (DownloadCallback waiter : waitingListeners) {
                                    waiter.onDownloadStopped(canceled);
                                }
                                waitingListeners.clear();
                            }
                        }
                        // The message may be null, in which case there is no pending entry to
                        // remove.
                        if (message == null) {
                            return;
                        }
                        hashMap = MediaDownloadManager.this.pendingDownloads;
                        synchronized (hashMap) {
                            MediaDownloadManager.this.pendingDownloads.removeDownload(message.key);
                        }
                    }

                    @Override
                    public void onDownloadFinished(DownloadResult result, MediaDataSnapshot snapshot) {
                        HashMap hashMap = MediaDownloadManager.this.activeDownloads;
                        synchronized (hashMap) {
                            MediaDownloadManager.this.activeDownloads.remove(downloadId);
                        }
                        hashMap = MediaDownloadManager.this.downloadWaiters;
                        synchronized (hashMap) {
                            List<DownloadCallback> waitingListeners = MediaDownloadManager.this.downloadWaiters.remove(downloadId);
                            if (waitingListeners != null) {
                                for (DownloadCallback waiter : waitingListeners) {
                                    waiter.onDownloadFinished(result, snapshot);
                                }
                                waitingListeners.clear();
                            }
                        }
                        if (message == null) {
                            return;
                        }
                        hashMap = MediaDownloadManager.this.pendingDownloads;
                        synchronized (hashMap) {
                            MediaDownloadManager.this.pendingDownloads.removeDownload(message.key);
                        }
                    }
                });
                // False tells the caller that it owns this download and should run it.
                return false;
            }
            Log.w("MMS download already in progress (according to current downloads) " + downloadId);
            hashMap = this.downloadWaiters;
            synchronized (hashMap) {
                waiters = (List)this.downloadWaiters.get(downloadId);
                // The list is created on the first duplicate and put back each time; a
                // downloadable with no listener adds nothing.
                if (waiters == null) {
                    waiters = new LinkedList();
                }
                this.downloadWaiters.put(downloadId, waiters);
                DownloadCallback callback = downloadable.getListener();
                if (callback != null) {
                    waiters.add(callback);
                }
            }
            return true;
        }
    }

    /**
     * Only a MediaDownload is returned; any other Downloadable under the key, or no entry, gives
     * null.
     */
    public final MediaDownload getActiveDownload(MediaMessage message) {
        Downloadable downloadable;
        HashMap<String, Downloadable> hashMap = this.activeDownloads;
        synchronized (hashMap) {
            downloadable = this.activeDownloads.get(message.downloadKey);
        }
        if (downloadable instanceof MediaDownload) {
            return (MediaDownload)downloadable;
        }
        return null;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while downloads are added or
     * removed.
     */
    public final Collection<MediaMessage> getPendingDownloads() {
        PendingDownloadMap pendingDownloadMap = this.pendingDownloads;
        synchronized (pendingDownloadMap) {
            return new ArrayList<MediaMessage>(this.pendingDownloads.values());
        }
    }

    // Cancels running priority-1 downloads so this one runs alone; resumeDownloads queues them again.
    public final void suspendOtherDownloads(MediaMessage message) {
        // Only a download already built for this media data can run alone, and canAutoDownload
        // must also take it out of the scheduler; a download the scheduler is running is left
        // alone.
        if (message == null || message.mediaData == null || this.downloadRegistry.getDownload(message.mediaData) == null) {
            return;
        }
        if (!this.canAutoDownload(message)) {
            return;
        }
        ArrayList<MediaMessage> autoDownloadPending = new ArrayList<MediaMessage>();
        PendingDownloadMap pendingDownloadMap = this.pendingDownloads;
        synchronized (pendingDownloadMap) {
            // The suspended flag on this download keeps the gate closed until resumeDownloads
            // clears it. The flag is set and the gate closed under the same lock that
            // resumeDownloads uses.
            MediaDownload currentDownload = this.downloadRegistry.getDownload(message.mediaData);
            currentDownload.suspended = true;
            this.downloadGate.close();
            // Only pending messages that the scheduler reports as running are candidates.
            for (MediaMessage pendingDownload : this.getPendingDownloads()) {
                if (pendingDownload.mediaData == null || !this.downloadScheduler.isRunning(pendingDownload)) continue;
                autoDownloadPending.add(pendingDownload);
            }
        }
        if (autoDownloadPending.size() > 0) {
            for (MediaMessage pendingAutoDownload : autoDownloadPending) {
                MediaDownload pendingAutoDownloadDownload = this.getActiveDownload(pendingAutoDownload);
                // Only active priority-1 downloads that are not themselves marked suspended are
                // stopped. Each one's start time is saved before cancelling so resumeDownloads can
                // requeue it. Example: with running auto downloads at 1 and 2, only the one at 1
                // is cancelled.
                if (pendingAutoDownloadDownload == null || pendingAutoDownloadDownload.suspended || pendingAutoDownloadDownload.priority != 1) continue;
                HashMap<MediaMessage, Long> suspended = this.suspendedDownloads;
                synchronized (suspended) {
                    this.suspendedDownloads.put(pendingAutoDownload, pendingAutoDownloadDownload.startTime);
                }
                this.cancelDownload(pendingAutoDownload);
            }
        }
        // This download then runs directly on the connectivity executor instead of waiting in the
        // scheduler.
        this.connectivity.execute(this.downloadRegistry.getDownload(message.mediaData));
    }

    /**
     * Requeues every saved download, then reopens the gate unless another pending download is
     * still marked suspended. Example: if A and B each suspended others, resuming A leaves the
     * gate closed until B is resumed too.
     */
    public final void resumeDownloads(MediaMessage message) {
        if (message == null || message.mediaData == null || this.downloadRegistry.getDownload(message.mediaData) == null) {
            return;
        }
        HashMap<MediaMessage, Long> suspended = this.suspendedDownloads;
        synchronized (suspended) {
            for (Map.Entry<MediaMessage, Long> entry : this.suspendedDownloads.entrySet()) {
                // Each saved download is requeued at priority 1 with its saved start time and a
                // notification. The map is cleared after the loop, not during it, so iteration
                // never sees a modified map.
                this.queueDownload(entry.getKey(), 1, null, entry.getValue(), true);
            }
            this.suspendedDownloads.clear();
        }
        suspended = this.pendingDownloads;
        synchronized (suspended) {
            MediaDownload currentDownload = this.downloadRegistry.getDownload(message.mediaData);
            currentDownload.suspended = false;
            for (MediaMessage pendingDownload : this.getPendingDownloads()) {
                if (pendingDownload.mediaData == null) continue;
                MediaDownload pendingDownloadDownload = this.downloadRegistry.getDownload(pendingDownload.mediaData);
                if (pendingDownloadDownload == null || !pendingDownloadDownload.suspended) continue;
                return;
            }
            this.downloadGate.open();
        }
    }

    // Removing a pending message also resumes downloads that were suspended for it.
    final class PendingDownloadMap
    extends HashMap {
        PendingDownloadMap() {
        }

        /**
         * Looks the message up before removing it, so resumeDownloads still finds it pending with
         * its media data; the entry is removed only after resuming. A message without media data
         * is removed without resuming anything.
         */
        public final MediaMessage removeDownload(Object key) {
            MediaMessage message;
            MediaMessage mediaMessage = message = (MediaMessage)super.get(key);
            if (mediaMessage != null && message.mediaData != null) {
                MediaDownloadManager.this.resumeDownloads(message);
            }
            return (MediaMessage)super.remove(key);
        }

        /**
         * Routes every plain remove call through removeDownload, so no removal skips the resume
         * step.
         */
        @Override
        public Object remove(Object key) {
            return this.removeDownload(key);
        }
    }

}
