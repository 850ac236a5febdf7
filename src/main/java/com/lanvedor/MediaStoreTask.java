/*
 * Passes the stored Jid to the activity's chat state sender, always with false and 0L as the
 * remaining arguments.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;

final class MediaStoreTask
implements Runnable {
    private final ChatActivity activity;
    private final Jid update;

    MediaStoreTask(ChatActivity chatActivity, Jid jid) {
        this.activity = chatActivity;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.chatStateSender.send(this.update, false, 0L);
    }
}
