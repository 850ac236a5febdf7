package com.lanvedor.messaging;

import com.lanvedor.jid.Jid;
import com.lanvedor.util.ListenerRegistry;

/**
 * Tells the registered screens that something shown for a chat changed.
 */
public final class ChatsNotifier extends ListenerRegistry<ChatsNotifier.Listener> {
    public void notifyChanged(Jid jid) {
        for (Listener listener : listeners) {
            listener.onChatChanged(jid);
        }
    }

    public interface Listener {
        void onChatChanged(Jid jid);
    }
}
