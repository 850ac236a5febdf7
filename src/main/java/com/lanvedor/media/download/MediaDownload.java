/*
 * Downloads one message's media file on a background thread and hands the outcome to the
 * executor's thread. run waits on the shared gate and picks the account folder by message type. It
 * then uses fetch for plain media, or fetchEncrypted when the message carries a media key. An
 * IOException or a cancel leaves no file. The posted runnable updates the message's media data and
 * the store, then calls each registered listener with onDownloadFinished or onDownloadStopped.
 */
package com.lanvedor.media.download;

import android.os.ConditionVariable;

import com.lanvedor.AccountInfo;
import com.lanvedor.ActivityHelper;
import com.lanvedor.AppSettings;
import com.lanvedor.ChatCallHelper;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.Connectivity;
import com.lanvedor.MediaCache;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.MediaPolicy;
import com.lanvedor.NetworkStateChecker;
import com.lanvedor.Statistics;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.ConnectivityHelper;
import com.lanvedor.data.DataDatabase;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.SessionStore;
import com.lanvedor.http.HttpClient;
import com.lanvedor.media.MediaPreferences;
import com.lanvedor.media.storage.MediaEncryptor;
import com.lanvedor.media.transcode.MediaTranscoder;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolHelper;
import com.lanvedor.protocol.ProtocolMessages;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One media file's download: fetches the message's url into the account's media folder, then,
 * on the main thread, records the file in the message and the store and tells its listeners.
 * It waits while the shared gate is closed (another download runs alone).
 */
public final class MediaDownload implements Runnable, Downloadable {
    private final ChatCallbacks executor;
    private final AccountInfo accountInfo;
    private final MessageStore messageStore;
    private final MessageNotifier messageNotifier;
    private final ConditionVariable downloadGate;
    private final MediaMessage message;
    private final List<DownloadCallback> listeners = new ArrayList<>();
    /**
     * Written by cancel from any thread and read by the copy loop and the posted runnable, hence
     * volatile; nothing here resets it to false.
     */
    private volatile boolean cancelled;
    public int priority;
    public boolean suspended;
    public final long startTime;
    private final boolean sendNotification;

    public MediaDownload(ChatCallbacks executor, AppContextHolder coreConfig, NetworkStateChecker networkStateChecker, BackgroundExecutor backgroundExecutor, MediaPreferences mediaPreferences, AccountInfo accountInfo, Statistics statistics, MessageTransport messageSender, AppSettings settings, SessionStore sessionStore, MediaFileUtils fileUtils, ActivityHelper activityHelper, MediaTranscoder transcoder, MessageStore messageStore, MessageNotifier messageNotifier, ChatCallHelper chatCallHelper, DataDatabase database, MediaEncryptor mediaEncryptor, ConnectivityHelper networkState, ThreadUtil threadUtil, MessageStatusUpdater statusUpdater, Connectivity connectivity, HttpClient httpClient, MediaCache mediaCache, ProtocolHelper protocolHelper, MediaPolicy mediaPolicy, ProtocolMessages protocolMessages, ConditionVariable downloadGate, MediaMessage message, int priority, long startTime, boolean sendNotification) {
        this.executor = executor;
        this.accountInfo = accountInfo;
        this.messageStore = messageStore;
        this.messageNotifier = messageNotifier;
        this.downloadGate = downloadGate;
        this.message = message;
        this.priority = priority;
        this.startTime = startTime;
        this.sendNotification = sendNotification;
    }

    /**
     * Listeners accumulate rather than replace one another: a second call adds a second listener,
     * and both hear the end.
     */
    @Override
    public synchronized void setListener(DownloadCallback listener) {
        listeners.add(listener);
    }

    /** The listener set last. */
    @Override
    public synchronized DownloadCallback getListener() {
        return listeners.isEmpty() ? null : listeners.get(listeners.size() - 1);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        // Waits here until the shared gate opens, before any file or network work starts.
        downloadGate.block();
        final MediaDataSnapshot mediaData = message.mediaData;
        // Type 3 goes to the videos folder, 2 to audio and any other type to images; the name is
        // the message key's id, so a retry writes the same path.
        File file = new File(message.type == 3 ? accountInfo.videosDir : message.type == 2 ? accountInfo.audioDir : accountInfo.imagesDir, message.key.id);
        // -1 means nothing was downloaded; it stays so when cancelled before starting or when the
        // fetch throws.
        long size = -1;
        if (!cancelled) {
            try {
                size = com.lanvedor.media.crypto.MediaDecryptor.isEncrypted(message) ? fetchEncrypted(file) : fetch(file);
            } catch (IOException e) {
                Log.w("mediadownload/failed " + message.key + " " + e);
            }
        }
        // A cancel during fetch stops its loop, which still returns the bytes read so far (size >=
        // 0); checking cancelled again here discards that partial file.
        final File downloaded = size >= 0 && !cancelled ? file : null;
        final long downloadedSize = size;
        if (downloaded == null) {
            file.delete();
        }
        // The outcome is applied on the executor's thread; the final locals carry it there from
        // the download thread.
        executor.post(new Runnable() {
            @Override
            public void run() {
                mediaData.isPendingDownload = false;
                if (downloaded == null) {
                    // cancelled is read again here, so a cancel landing after a failed fetch still
                    // marks the stop as a cancel.
                    mediaData.isCancelled = cancelled;
                    notifyStopped(cancelled);
                    return;
                }
                mediaData.file = downloaded;
                mediaData.fileSize = downloadedSize;
                mediaData.transferred = true;
                messageStore.updateMediaData(message);
                if (sendNotification) {
                    // the download ended: an open status page shows the message and plays it (action 3)
                    messageNotifier.onStatusUpdated(message, 3);
                }
                // Listeners hear of success only after the store update and any status
                // notification.
                notifyFinished(new DownloadResult(downloaded, downloadedSize), mediaData);
            }
        });
    }

    /**
     * Copies the url's body into the file and returns the bytes written; a status other than 200
     * throws, which run logs as a failure. cancelled is checked before each 8192-byte read, so a
     * cancel stops the copy within one buffer.
     */
    private long fetch(File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(message.url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("http " + connection.getResponseCode());
            }
            long size = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            } finally {
                out.close();
                in.close();
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches a file that went up encrypted through the streamed download, which decrypts it as its
     * blocks arrive; what it has is kept beside the file, so that the next try goes on from there.
     * The whole file then has to pass its MAC and its hashes, else nothing of it is kept.
     */
    private long fetchEncrypted(File file) throws IOException {
        file.getParentFile().mkdirs();
        MediaDataSnapshot mediaData = message.mediaData;
        // Only the decrypted .part file is renamed to the target; .enc and .restore are working
        // files for the handler.
        File encrypted = new File(file.getPath() + ".enc");
        File decrypted = new File(file.getPath() + ".part");
        File restore = new File(file.getPath() + ".restore");
        // The progress kind is 1 for videos (type 3), else 0; the request wraps this download with
        // network type 0.
        com.lanvedor.mediastream.StreamMediaDownloadHandler handler = new com.lanvedor.mediastream.StreamMediaDownloadHandler(
                com.lanvedor.core.SystemServices.getInstance(), DataDatabase.getInstance(), MediaFileUtils.getInstance(), Statistics.getInstance(),
                null, MediaPolicy.getInstance(), new com.lanvedor.mediastream.StreamDownloadProgress(message.type == 3 ? 1 : 0, mediaData),
                mediaData.mediaKey, message, new URL(message.url), encrypted, decrypted, restore, new MediaDownloadRequest(0, this),
                HttpClient.INSTANCE, new com.lanvedor.media.transfer.TransferOptions(false, false));
        int result = handler.download();
        // intact needs result 0, a passing MAC check on the encrypted file, and each hash the
        // message carries to equal the handler's value; a null hash skips its comparison.
        boolean intact = result == 0 && new com.lanvedor.crypto.CipherParams(mediaData.cipherKey, mediaData.hmacKey, mediaData.iv).verify(encrypted)
                && (message.fileEncSha256 == null || message.fileEncSha256.equals(handler.localPath))
                && (message.fileSha256 == null || message.fileSha256.equals(handler.tempPath));
        // Side files are cleared on result 0, on result 7 or on suspicious content; any other
        // result keeps them for the next try. For example, result 0 with a failed MAC deletes all
        // three and throws "stream download 0 failed its check".
        if (result == 0 || result == 7 || mediaData.suspiciousContent == MediaDataSnapshot.CONTENT_SUSPICIOUS) {
            encrypted.delete();
            restore.delete();
            if (!intact) {
                decrypted.delete();
            }
        }
        // A failed rename also throws; the handler's last exception becomes the cause.
        if (!intact || !decrypted.renameTo(file)) {
            throw new IOException("stream download " + result + (result == 0 ? " failed its check" : ""), handler.lastException);
        }
        return file.length();
    }

    private void notifyFinished(DownloadResult result, MediaDataSnapshot mediaData) {
        for (DownloadCallback listener : snapshotListeners()) {
            listener.onDownloadFinished(result, mediaData);
        }
    }

    private void notifyStopped(boolean canceled) {
        for (DownloadCallback listener : snapshotListeners()) {
            listener.onDownloadStopped(canceled);
        }
    }

    /**
     * The copy is taken under the lock, so the notify loops call listeners without holding it, and
     * a listener added from a callback does not disturb the loop.
     */
    private synchronized List<DownloadCallback> snapshotListeners() {
        return new ArrayList<>(listeners);
    }
}
