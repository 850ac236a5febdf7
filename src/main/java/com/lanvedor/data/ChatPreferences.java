/*
 * Answers and sets a chat's mute state by handing each call to ChatSettingsStore, which holds that
 * state; one shared instance is built lazily on the first getInstance().
 */
package com.lanvedor.data;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.jid.Jid;

/**
 * Per-chat settings: which chats have their notifications muted, as the chat list, contact info
 * and the web client keep it (ChatSettingsStore).
 */
public final class ChatPreferences {
    private static volatile ChatPreferences instance;
    private final AppPreferences preferences;

    ChatPreferences(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public static ChatPreferences getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside it stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (ChatPreferences.class) {
                if (instance == null) {
                    instance = new ChatPreferences(AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized boolean isMuted(Jid jid) {
        return com.lanvedor.ChatSettingsStore.getInstance().isMuted(jid);
    }

    public synchronized void setMuted(Jid jid, boolean muted) {
        if (muted) {
            com.lanvedor.ChatSettingsStore.getInstance().mute(jid.rawString);
        } else {
            com.lanvedor.ChatSettingsStore.getInstance().unmute(jid.rawString);
        }
    }
}
