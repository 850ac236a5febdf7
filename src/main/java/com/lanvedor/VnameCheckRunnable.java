package com.lanvedor;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.util.Log;

/**
 * Off the main thread: a business's verified name as the server checked it is shown, and the
 * stanza acknowledged.
 */
public final class VnameCheckRunnable implements Runnable {
    private final RecvMessageListener listener;
    private final String jid;
    private final String vname;
    private final String fromTo;
    private final StanzaKey stanzaKey;

    public VnameCheckRunnable(RecvMessageListener listener, String jid, String vname, String fromTo, StanzaKey stanzaKey) {
        this.listener = listener;
        this.jid = jid;
        this.vname = vname;
        this.fromTo = fromTo;
        this.stanzaKey = stanzaKey;
    }

    @Override
    public void run() {
        Log.i("recvmessagelistener/vname-check " + jid + " " + vname + " " + fromTo);
        listener.chatsNotifier.notifyChanged(JidFactory.getInstance().fromString(jid));
        listener.stanzaAcker.acknowledge(stanzaKey);
    }
}
