package com.lanvedor;

import com.lanvedor.jid.Jid;

/** On the main thread after the web client read a chat: the chat list shows it read. */
final class ReadTask implements Runnable {
    final WebClientMessageHandler owner;
    final Jid jid;

    ReadTask(WebClientMessageHandler owner, Jid jid) {
        this.owner = owner;
        this.jid = jid;
    }

    @Override
    public void run() {
        owner.unreadNotifier.notifyChanged(jid);
    }
}
