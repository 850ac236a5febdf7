/*
 * Reports the stored Jid's chat as changed to the activity's chat updater, and does nothing else.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;

final class MediaRefreshTask
implements Runnable {
    private final ChatActivity activity;
    private final Jid update;

    MediaRefreshTask(ChatActivity chatActivity, Jid jid) {
        this.activity = chatActivity;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.chatUpdater.onChatUpdated(this.update);
    }
}
