package com.lanvedor;

import com.lanvedor.jid.JidFactory;

/**
 * On the main thread, after a business profile was saved: the chat and the contact's screens show it.
 */
public final class BizProfileRunnable implements Runnable {
    private final RecvMessageListener listener;
    private final String rawJid;

    public BizProfileRunnable(RecvMessageListener listener, String rawJid) {
        this.listener = listener;
        this.rawJid = rawJid;
    }

    @Override
    public void run() {
        listener.chatsNotifier.notifyChanged(JidFactory.getInstance().fromString(rawJid));
        ContactChangeNotifier.instance.notifyContactChanged(JidFactory.getInstance().fromString(rawJid));
    }
}
