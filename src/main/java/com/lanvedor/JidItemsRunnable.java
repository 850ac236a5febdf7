package com.lanvedor;

import com.lanvedor.jid.Jid;

import java.util.List;
import java.util.Map;

/**
 * Off the main thread: each chat whose items the server listed is shown anew.
 */
public final class JidItemsRunnable implements Runnable {
    private final RecvMessageListener listener;
    private final Map<Jid, List> items;

    public JidItemsRunnable(RecvMessageListener listener, Map<Jid, List> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        for (Jid jid : items.keySet()) {
            listener.chatsNotifier.notifyChanged(jid);
        }
    }
}
