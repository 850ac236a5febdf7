/*
 * Sends a chat state for the stored Jid through the activity's chat state sender, always with
 * false and 0L as the other arguments.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;

final class MediaSaveTask
implements Runnable {
    private final ChatActivity activity;
    private final Jid update;

    MediaSaveTask(ChatActivity chatActivity, Jid jid) {
        this.activity = chatActivity;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.chatStateSender.send(this.update, false, 0L);
    }
}
