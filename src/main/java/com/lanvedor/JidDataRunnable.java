package com.lanvedor;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.Log;

/**
 * On the shared background thread: data the server sent for a jid; the chat is shown anew.
 */
public final class JidDataRunnable implements Runnable {
    private final RecvMessageListener listener;
    private final byte type;
    private final byte[] data;
    private final String jid;

    public JidDataRunnable(RecvMessageListener listener, byte type, byte[] data, String jid) {
        this.listener = listener;
        this.type = type;
        this.data = data;
        this.jid = jid;
    }

    @Override
    public void run() {
        Log.i("recvmessagelistener/jid-data " + jid + " type=" + type + " size=" + (data == null ? 0 : data.length));
        listener.chatsNotifier.notifyChanged(JidFactory.getInstance().fromString(jid));
    }
}
