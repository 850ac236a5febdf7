package com.lanvedor;

import com.lanvedor.jid.Jid;

/**
 * Which chats may not be called from the chat menu: groups and broadcast lists have no one-to-one
 * call, and the status chat none at all.
 */
public final class ChatEventHelper {
    private static volatile ChatEventHelper instance;

    public static ChatEventHelper getInstance() {
        if (instance == null) {
            synchronized (ChatEventHelper.class) {
                if (instance == null) {
                    instance = new ChatEventHelper();
                }
            }
        }
        return instance;
    }

    public boolean isRestricted(Jid jid) {
        return jid.type != Jid.USER;
    }
}
