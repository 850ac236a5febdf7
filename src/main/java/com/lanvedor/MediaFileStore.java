package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * Keeps the media items that the app has handed on (sent or shared), by message key. The status
 * reply page asks it, on leaving, whether a reply's media to the status's author went out.
 */
public final class MediaFileStore {
    private static volatile MediaFileStore instance;
    private final java.util.Map<com.lanvedor.jid.Jid, Item> lastItems = new java.util.concurrent.ConcurrentHashMap<>();

    public static MediaFileStore getInstance() {
        if (instance == null) {
            synchronized (MediaFileStore.class) {
                if (instance == null) {
                    instance = new MediaFileStore();
                }
            }
        }
        return instance;
    }

    /** The last item handed on in a chat, or null. */
    public Item getLastItem(com.lanvedor.jid.Jid chat) {
        return lastItems.get(chat);
    }

    /** The chat's own media folder (Media/Chats/<jid> in the app's files); not made here. */
    public java.io.File getChatMediaDir(com.lanvedor.jid.Jid chat) {
        return new java.io.File(com.lanvedor.core.AppContextHolder.INSTANCE.context.getFilesDir(), "Media/Chats/" + chat.rawString);
    }

    /** The chat's own files folder (Files/Chats/<jid> in the app's files); not made here. */
    public java.io.File getChatFilesDir(com.lanvedor.jid.Jid chat) {
        return new java.io.File(com.lanvedor.core.AppContextHolder.INSTANCE.context.getFilesDir(), "Files/Chats/" + chat.rawString);
    }

    /** One media item: the key of the message it belongs to. */
    public static final class Item {
        public final ProtocolMessage.MessageKey key;

        public Item(ProtocolMessage.MessageKey key) {
            this.key = key;
        }
    }
}
