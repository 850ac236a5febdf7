package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.ResultCallback;

import java.util.List;

/**
 * The media messages one send makes, for its chats (recipients): a forward makes one, the
 * forwarded message keyed in its target chat.
 */
public final class MediaSendBatch {
    public final List<Jid> recipients;
    final MediaMessage message;
    /** Hears each message of the batch that is ready to go up. */
    ResultCallback onMessageReady;
    /** Whether the batch's media go up in high quality. */
    boolean highQuality;

    MediaSendBatch(List<Jid> recipients, MediaMessage message) {
        this.recipients = recipients;
        this.message = message;
    }

    /** Hands the batch's message to the callback once it is made. */
    void create(ResultCallback callback) {
        callback.onResult(message);
    }

    void setOnMessageReady(ResultCallback callback) {
        onMessageReady = callback;
    }

    boolean isHighQuality() {
        return highQuality;
    }
}
