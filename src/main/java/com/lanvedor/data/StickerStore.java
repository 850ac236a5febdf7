package com.lanvedor.data;

import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.messages.StickerMessage;

/**
 * Stores sticker messages.
 */
public final class StickerStore {
    private static volatile StickerStore instance;

    public static StickerStore getInstance() {
        if (instance == null) {
            synchronized (StickerStore.class) {
                if (instance == null) {
                    instance = new StickerStore();
                }
            }
        }
        return instance;
    }

    /** Stores the sticker message; one the user sent is also put on the wire. */
    public boolean save(StickerMessage message, boolean notify) {
        if (message.key.fromMe) {
            MessageTransport.getInstance().messageSender.send(message);
            return true;
        }
        return MessageStore.getInstance().insertMessage(message);
    }
}
