package com.lanvedor.media;

import com.lanvedor.protocol.ProtocolMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The media transfers in progress, by message key, and the thread they run on. */
public final class MediaTransferManager {
    private static volatile MediaTransferManager instance;
    public final Executor executor = Executors.newSingleThreadExecutor();
    final Set<ProtocolMessage.MessageKey> transferring = Collections.synchronizedSet(new HashSet<ProtocolMessage.MessageKey>());

    public static MediaTransferManager getInstance() {
        if (instance == null) {
            synchronized (MediaTransferManager.class) {
                if (instance == null) {
                    instance = new MediaTransferManager();
                }
            }
        }
        return instance;
    }

    public boolean isTransferring(ProtocolMessage message) {
        return transferring.contains(message.key);
    }

    // ---- uploads (F5): a sent media message's file is transcoded, uploaded to the media server at
    // the settings media_server_host (hosts separated by commas) and media_server_port, and the
    // message then goes on the wire with its url. Each step's result goes through the result
    // callbacks to the messages waiting on that file (TransferListener); messagesCallback then
    // moves each message on to its next step. ----

    public static final String HOST_SETTING = "media_server_host";
    public static final String PORT_SETTING = "media_server_port";

    final ResultDispatcher dispatcher = new ResultDispatcher();
    final com.lanvedor.util.Callback messagesCallback = new MessagesCallback(this);
    final ProgressTracker progressTracker = new ProgressTracker();
    final android.os.Handler uiHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    final TransferEventLogger eventLogger = new TransferEventLogger();
    final com.lanvedor.core.Clock clock = com.lanvedor.core.Clock.getInstance();
    final UploadTracker uploadTracker = new UploadTracker(transferring);
    final com.lanvedor.ToastPermissionHelper toasts = com.lanvedor.ToastPermissionHelper.getInstance();
    private final java.util.Map<ProtocolMessage.MessageKey, com.lanvedor.TransferListener> listeners = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<String, com.lanvedor.TransferListener> listenersBySource = new java.util.HashMap<>();
    private final Set<com.lanvedor.TransferListener> transcoding = Collections.synchronizedSet(new HashSet<com.lanvedor.TransferListener>());
    private final Set<ProtocolMessage.MessageKey> sending = Collections.synchronizedSet(new HashSet<ProtocolMessage.MessageKey>());
    private final com.lanvedor.media.request.RequestOptions requestOptions = new com.lanvedor.media.request.RequestOptions(15000, 30000);

    /**
     * Stores a media message the user sends and starts its transfer; messages of the same source
     * file share one transcode and one upload.
     */
    public void sendMedia(com.lanvedor.protocol.message.MediaMessage message) {
        if (!com.lanvedor.data.MessageStore.getInstance().insertMessage(message)) {
            return;
        }
        transfer(message);
    }

    /**
     * Sends a file of this device as the media message, of whichever media type it is: the file is
     * its original, which the transfer uploads (a picture or video transcoded first) before the
     * message goes on the wire with its url.
     */
    public void sendFile(com.lanvedor.protocol.message.MediaMessage message, java.io.File file, String mimeType) {
        message.mediaData = new com.lanvedor.MediaDataSnapshot();
        message.mediaData.originalFile = file;
        message.mediaData.file = file;
        message.mediaData.fileSize = file.length();
        message.mimeType = mimeType;
        message.fileSize = file.length();
        sendMedia(message);
    }

    /** Starts, or starts again, the transfer of a stored media message. */
    public void transfer(com.lanvedor.protocol.message.MediaMessage message) {
        String source = com.lanvedor.PendingMediaMessage.getMediaSource(new com.lanvedor.PendingMediaMessage(message)).sourceKey;
        com.lanvedor.TransferListener listener;
        synchronized (listenersBySource) {
            listener = listenersBySource.get(source);
            if (listener == null) {
                listener = new com.lanvedor.TransferListener();
                listenersBySource.put(source, listener);
            }
        }
        listener.add(message);
        listeners.put(message.key, listener);
        messagesCallback.accept(message);
    }

    /**
     * Takes the message out of its transfer: its steps stop at the next one and it is not sent,
     * until it is transferred again.
     */
    public void cancelTransfer(ProtocolMessage message, boolean byUser) {
        listeners.remove(message.key);
        transferring.remove(message.key);
        if (message instanceof com.lanvedor.protocol.message.MediaMessage) {
            progressTracker.setProgress((com.lanvedor.protocol.message.MediaMessage) message, -1);
        }
    }

    /** Takes up again the uploads that waited for the connection (from the login). */
    public void resumeUploads() {
        java.util.List<Object> pending = new java.util.ArrayList<>();
        for (com.lanvedor.TransferListener listener : new HashSet<>(listeners.values())) {
            listener.dispatchAll(new PendingMessageCollector(this, pending));
        }
        if (!pending.isEmpty()) {
            uiHandler.post(new UploadBatchNotifier(this, pending, new com.lanvedor.media.model.UploadBatchResult(pending.size(), true)));
        }
    }

    /** Moves a message on: transcode check, transcode, upload, then the wire. */
    void advance(final com.lanvedor.protocol.message.MediaMessage message) {
        final com.lanvedor.TransferListener listener = listeners.get(message.key);
        if (listener == null || message.mediaData.failErrorCode != 0) {
            progressTracker.setProgress(message, -1);
            return;
        }
        if (!message.mediaData.transcoded) {
            if (!message.mediaData.isTranscodeRequired) {
                new BooleanResultCallback(this, listener).accept(new com.lanvedor.PendingMediaMessage(message).requiresTranscode(new com.lanvedor.media.transcode.TranscodeCheck(transcodeOptions())));
            } else if (transcoding.add(listener)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        transcode(listener, message);
                    }
                });
            }
            return;
        }
        if (message.url == null) {
            if (uploadTracker.isInProgress(message) || !com.lanvedor.messaging.MessageTransport.getInstance().loggedIn) {
                return;
            }
            listener.dispatchAll(new com.lanvedor.util.Callback() {
                @Override
                public void accept(Object value) {
                    transferring.add(((ProtocolMessage) value).key);
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    upload(listener, message);
                }
            });
            return;
        }
        if (!sending.add(message.key)) {
            return;
        }
        final com.lanvedor.messaging.MessageTransport transport = com.lanvedor.messaging.MessageTransport.getInstance();
        transport.handler.post(new Runnable() {
            @Override
            public void run() {
                transport.onMessage(message.key);
                new MessageSendCallback(MediaTransferManager.this, message).accept(null);
            }
        });
    }

    com.lanvedor.media.transcode.TranscodeOptions transcodeOptions() {
        return new com.lanvedor.media.transcode.TranscodeOptions(new java.io.File(com.lanvedor.AccountInfo.getInstance().imagesDir, "Sent"));
    }

    private void transcode(com.lanvedor.TransferListener listener, com.lanvedor.protocol.message.MediaMessage message) {
        com.lanvedor.media.job.MediaJobParams params = com.lanvedor.media.job.MediaJobParams.fromMessage(requestOptions,
                new com.lanvedor.PendingMediaMessage(message), com.lanvedor.ChatMediaHelper.getInstance(), transcodeOptions());
        java.io.File output = new java.io.File(transcodeOptions().outputDir, message.key.id + (message.type == 3 ? ".mp4" : ".jpg"));
        com.lanvedor.media.transcode.TranscodeResult result = com.lanvedor.media.transcode.MediaTranscoder.getInstance().transcode(params.transcodeParams, output);
        transcoding.remove(listener);
        if (result.success) {
            new TranscodeResultCallback(this, listener).accept(result);
        } else {
            new TranscodeCompleteCallback(this, listener).accept(new com.lanvedor.media.transcode.TranscodeCompletion(ResultDispatcher.TRANSCODE_FAILED));
        }
    }

    /** The media hosts from the settings, each tried once. */
    RetryingRequestRunner createUploadRunner() {
        android.content.SharedPreferences preferences = com.lanvedor.core.AppPreferences.getInstance().sharedPreferences;
        return new RetryingRequestRunner(new com.lanvedor.routing.RequestRouter(preferences.getString(HOST_SETTING, null), preferences.getInt(PORT_SETTING, 0)));
    }

    private void upload(final com.lanvedor.TransferListener listener, com.lanvedor.protocol.message.MediaMessage message) {
        try {
            if (message.fileSha256 == null) {
                message.fileSha256 = com.lanvedor.util.MediaFileUtils.computeFileHash(message.mediaData.file);
            }
        } catch (java.io.IOException e) {
            com.lanvedor.util.Log.w("media/upload/unreadable " + message.key, e);
        }
        if (message.mediaData.mediaKey == null && new com.lanvedor.PendingMediaMessage(message).isStreamable(com.lanvedor.ChatMediaHelper.getInstance())) {
            byte[] mediaKey = new byte[32];
            new java.security.SecureRandom().nextBytes(mediaKey);
            MediaEncryptionInfo.applyMediaKey(message.mediaData, mediaKey, message.type);
            message.mediaData.mediaKeyTimestampMs = System.currentTimeMillis();
        }
        final com.lanvedor.media.job.MediaJobParams params = com.lanvedor.media.job.MediaJobParams.fromMessage(requestOptions,
                new com.lanvedor.PendingMediaMessage(message), com.lanvedor.ChatMediaHelper.getInstance(), transcodeOptions());
        com.lanvedor.media.job.MediaJobData data = params.uploadParams;
        if (data.streamable && data.encryption.isEncrypted()) {
            // a streamable file goes up encrypted; its keys travel in the message
            java.io.File encrypted = new java.io.File(data.file.getPath() + ".enc");
            try {
                message.fileEncSha256 = new com.lanvedor.crypto.CipherParams(data.encryption.cipherKey, data.encryption.hmacKey, data.encryption.iv).encrypt(data.file, encrypted);
                data = new com.lanvedor.media.job.MediaJobData(data.mediaType, data.maxDimension, encrypted, encrypted.length(), data.encryption,
                        data.mimeType, data.fileHash, data.durationSeconds, true, data.destination, data.forwarded);
            } catch (java.io.IOException e) {
                com.lanvedor.util.Log.w("media/upload/encrypt " + message.key, e);
                data = null;
            }
        }
        final com.lanvedor.media.job.MediaJobData uploadParams = data;
        final com.lanvedor.media.session.MediaSession session = new com.lanvedor.media.session.MediaSession(requestOptions);
        final String path = "/mms/" + (message.type == 3 ? "video" : message.type == 2 ? "audio" : "image") + "/"
                + (message.fileSha256 == null ? "" : com.lanvedor.util.EncodingUtils.encode(UploadTokenGenerator.getInstance().hashToken(message.fileSha256)));
        final AtomicIntegerProgress progress = new AtomicIntegerProgress(this, listener);
        final int[] failures = {0};
        RetryingRequestRunner runner = createUploadRunner();
        final int[] lastStatus = {0};
        final boolean[] retryable = {true};
        String url = uploadParams == null ? null : runner.execute(new RetryingRequestRunner.RequestAttempt<String>() {
            @Override
            public RetryingRequestRunner.AttemptResult<String> attempt(com.lanvedor.routing.RequestParams host) {
                com.lanvedor.media.job.FileUploadJob job = new com.lanvedor.media.job.FileUploadJob(uploadParams, session, com.lanvedor.http.HttpClient.INSTANCE, host.baseUrl() + path);
                RetryingRequestRunner.AttemptResult<String> result = postFile(job, progress);
                if (!result.terminal) {
                    lastStatus[0] = result.statusCode;
                    retryable[0] = result.retryable;
                    new RetryCountCallback(MediaTransferManager.this, listener).accept(++failures[0]);
                }
                return result;
            }
        });
        if (uploadParams != null && uploadParams != params.uploadParams) {
            uploadParams.file.delete();
        }
        listener.dispatchAll(new com.lanvedor.util.Callback() {
            @Override
            public void accept(Object value) {
                transferring.remove(((ProtocolMessage) value).key);
            }
        });
        new ResultDispatchCallback(this, listener).accept(new com.lanvedor.media.model.TransferResult(url, lastStatus[0], retryable[0]));
        if (url != null) {
            new StringUploadCallback(this, listener).accept(url);
        } else {
            new IntegerResultCallback(this, listener).accept(lastStatus[0]);
        }
    }

    /** Moves each message given (one, or a collection of them) on to its next step. */
    static final class MessagesCallback implements com.lanvedor.util.Callback {
        private final MediaTransferManager manager;

        MessagesCallback(MediaTransferManager manager) {
            this.manager = manager;
        }

        @Override
        public void accept(Object value) {
            if (value instanceof java.util.Collection) {
                for (Object message : (java.util.Collection) value) {
                    manager.advance((com.lanvedor.protocol.message.MediaMessage) message);
                }
            } else {
                manager.advance((com.lanvedor.protocol.message.MediaMessage) value);
            }
        }
    }

    /** A message's transfer progress in percent (-1 when none runs), shown by its row. */
    final class ProgressTracker {
        void setProgress(final com.lanvedor.protocol.message.MediaMessage message, int percent) {
            message.mediaData.progress = percent;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    com.lanvedor.data.MessageNotifier.INSTANCE.onMessageUpdated(message);
                }
            });
        }
    }

    /** Which messages' files are being uploaded. */
    static final class UploadTracker {
        private final Set<ProtocolMessage.MessageKey> uploading;

        UploadTracker(Set<ProtocolMessage.MessageKey> uploading) {
            this.uploading = uploading;
        }

        boolean isInProgress(com.lanvedor.protocol.message.MediaMessage message) {
            return uploading.contains(message.key);
        }
    }

    /** Logs media transfer events: the event, its result and how long it took. */
    static final class TransferEventLogger {
        void logTransfer(ProtocolMessage message, int event, int result, long elapsedMs, boolean upload) {
            com.lanvedor.util.Log.i("media/transfer event:" + event + " result:" + result + " ms:" + elapsedMs + " upload:" + upload + " " + message.key);
        }
    }

    /** The upload's progress in percent, handed to the messages at each quarter. */
    static final class AtomicIntegerProgress {
        final java.util.concurrent.atomic.AtomicInteger percent = new java.util.concurrent.atomic.AtomicInteger();
        private final MediaTransferManager manager;
        private final com.lanvedor.TransferListener listener;

        AtomicIntegerProgress(MediaTransferManager manager, com.lanvedor.TransferListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        void set(int value) {
            if (value / 25 != percent.getAndSet(value) / 25) {
                new AtomicIntegerCallback(manager, listener).accept(percent);
            }
        }
    }

    /**
     * Posts the job's file to its url. The media server answers 200 with {"url": ...}, the url the
     * file is fetched from, which must be a signed direct path; a 4xx is final, a 5xx or no answer
     * may be tried on the next host.
     */
    static RetryingRequestRunner.AttemptResult<String> postFile(com.lanvedor.media.job.FileUploadJob job, AtomicIntegerProgress progress) {
        java.io.File file = job.getCacheFile();
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(job.url).openConnection();
            connection.setConnectTimeout(job.options.connectTimeoutMs);
            connection.setReadTimeout(job.options.readTimeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", job.params.mimeType == null ? "application/octet-stream" : job.params.mimeType);
            connection.setFixedLengthStreamingMode(file.length());
            progress.set(0);
            try (java.io.InputStream in = new java.io.FileInputStream(file); java.io.OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    progress.set((int) (sent * 100 / Math.max(1, file.length())));
                }
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                com.lanvedor.util.Log.w("media/upload/failed " + job + " " + status);
                return RetryingRequestRunner.retryableFailure(null, status >= 500, status);
            }
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            try (java.io.InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            String url = DirectPathValidator.getInstance().validateDirectPath(new org.json.JSONObject(body.toString("UTF-8")).optString("url", null));
            return url == null ? RetryingRequestRunner.<String>failure(null) : RetryingRequestRunner.success(url);
        } catch (java.io.IOException | org.json.JSONException e) {
            com.lanvedor.util.Log.w("media/upload/error " + job, e);
            return RetryingRequestRunner.retryableFailure(null, true, 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ---- downloads by url (a forward's file fetched first, ForwardMediaTask) ----

    /** The transfers' parts are made with the manager; nothing is left to start. */
    public void ensureInitialized() {
    }

    /**
     * A runner over the media hosts for a transfer of the named media type: the given hosts
     * (separated by commas) and port, or with nulls the settings' ones, each tried once.
     */
    public RetryingRequestRunner createRunner(String mediaType, String hosts, Integer port, boolean download) {
        com.lanvedor.util.Log.i("media/runner " + mediaType + (download ? " download" : " upload"));
        if (hosts == null || port == null) {
            return createUploadRunner();
        }
        return new RetryingRequestRunner(new com.lanvedor.routing.RequestRouter(hosts, port));
    }
}
