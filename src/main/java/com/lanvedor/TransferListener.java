package com.lanvedor;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages that wait on one media transfer (the same file sent to several chats shares one
 * upload): the transfer's results are dispatched to all of them.
 */
public final class TransferListener {
    private final List<MediaMessage> messages = new ArrayList<>();

    public synchronized void add(MediaMessage message) {
        messages.add(message);
    }

    /** Hands each message that is neither on the wire yet nor failed to the callback. */
    public void dispatchPending(Callback callback) {
        for (MediaMessage message : snapshot()) {
            if (message.status == 0 && message.mediaData.failErrorCode == 0) {
                callback.accept(message);
            }
        }
    }

    /** Hands every message to the callback. */
    public void dispatchAll(Callback callback) {
        for (MediaMessage message : snapshot()) {
            callback.accept(message);
        }
    }

    private synchronized List<MediaMessage> snapshot() {
        return new ArrayList<>(messages);
    }
}
