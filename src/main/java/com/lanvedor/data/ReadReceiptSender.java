package com.lanvedor.data;

import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Callback;

/**
 * Sends read and played receipts of received messages to their senders.
 */
public final class ReadReceiptSender {
    private static volatile ReadReceiptSender instance;

    public static ReadReceiptSender getInstance() {
        if (instance == null) {
            synchronized (ReadReceiptSender.class) {
                if (instance == null) {
                    instance = new ReadReceiptSender();
                }
            }
        }
        return instance;
    }

    /** Sends the receipt of status 13 (read) or 9 (played), then tells the callback of it. */
    public void send(ProtocolMessage.MessageKey key, int status, Callback<Integer> callback) {
        MessageTransport.getInstance().sendReceipt(key, null, status == 9 ? "played" : "read");
        callback.accept(status);
    }
}
