package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.data.MessageStore;
import com.lanvedor.media.model.TransferResult;
import com.lanvedor.media.transcode.TranscodeCompletion;
import com.lanvedor.media.transcode.TranscodeResult;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Callback;
import com.lanvedor.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands each step's result of a media transfer to every message waiting on it: the static
 * dispatchers run a step's handler over the listener's messages, the handlers record the result
 * on each message (and in the store).
 */
public final class ResultDispatcher {
    /** The error code of a message whose transcode failed. */
    public static final int TRANSCODE_FAILED = 1;

    /** Upload progress, in percent. */
    static void dispatchCountResult(AtomicInteger progress, TransferListener listener) {
        final int percent = progress.get();
        listener.dispatchAll(new Callback() {
            @Override
            public void accept(Object value) {
                ((MediaMessage) value).mediaData.progress = percent;
            }
        });
    }

    /** Hands the result to the handler for each of the listener's messages. */
    private static <T> void dispatch(final T result, TransferListener listener, final ResultHandler<T> handler) {
        listener.dispatchAll(new Callback() {
            @Override
            public void accept(Object value) {
                handler.apply((MediaMessage) value, result);
            }
        });
    }

    /** Whether the file must be transcoded before it is uploaded. */
    static void dispatchBooleanResult(Boolean transcodeRequired, TransferListener listener, BooleanResultHandler handler) {
        dispatch(transcodeRequired, listener, handler);
    }

    /** The HTTP status of a failed upload; true when a message was marked failed by it. */
    static boolean dispatchIntegerResult(Integer statusCode, TransferListener listener, final IntegerResultHandler handler) {
        final boolean[] marked = {false};
        dispatch(statusCode, listener, new ResultHandler<Integer>(handler.dispatcher) {
            @Override
            void apply(MediaMessage message, Integer value) {
                handler.apply(message, value);
                marked[0] |= handler.marked;
            }
        });
        return marked[0];
    }

    /** How often the upload was tried again so far. */
    static void dispatchRetryCount(Integer retries, TransferListener listener, RetryCountHandler handler) {
        dispatch(retries, listener, handler);
    }

    /** The url the media server gave the uploaded file. */
    static void dispatchStringResult(String url, TransferListener listener, StringResultHandler handler) {
        dispatch(url, listener, handler);
    }

    static void dispatchTranscodeCompletion(TranscodeCompletion completion, TransferListener listener, TranscodeCompletionHandler handler) {
        dispatch(completion, listener, handler);
    }

    static void dispatchTranscodeResult(TranscodeResult result, TransferListener listener, TranscodeResultHandler handler) {
        dispatch(result, listener, handler);
    }

    /** A message can go on the wire: its file has its url (and, with {@code needFile}, the file is there). */
    static boolean isReady(MediaMessage message, boolean needFile) {
        return message.url != null && (!needFile || (message.mediaData.file != null && message.mediaData.file.exists()));
    }

    /** Records how the upload ended on each message. */
    public void dispatchTransferResult(final TransferResult result, TransferListener listener) {
        listener.dispatchAll(new Callback() {
            @Override
            public void accept(Object value) {
                ((MediaMessage) value).mediaData.uploadResult = result;
            }
        });
    }

    void onTranscodeChecked(MediaMessage message, boolean required) {
        message.mediaData.isTranscodeRequired = required;
        if (!required) {
            message.mediaData.transcoded = true;
        }
    }

    void onTranscoded(MediaMessage message, TranscodeResult result) {
        message.mediaData.file = result.file;
        message.mediaData.fileSize = result.size;
        message.mediaData.transcoded = true;
        message.fileSize = result.size;
        if (message instanceof com.lanvedor.protocol.messages.FMessageImage) {
            ((com.lanvedor.protocol.messages.FMessageImage) message).file = result.file;
        }
        MessageStore.getInstance().updateMediaData(message);
    }

    void onFailed(MediaMessage message, int errorCode) {
        message.mediaData.failErrorCode = errorCode;
        Log.w("media/transfer/failed " + message.key + " " + errorCode);
    }

    void onRetry(MediaMessage message, int retries) {
        message.retryCount = retries;
        message.mediaData.uploadRetry = true;
    }

    void onUploaded(MediaMessage message, String url) {
        message.url = url;
        message.mediaData.uploadUrl = url;
        message.mediaData.transferred = true;
        MessageStore.getInstance().updateMediaUrl(message);
    }
}
