/*
 * Reports the stored chat as changed to the content notifier, using the resolver of the context
 * provider's context as read when the task runs.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;

final class ResolverUpdateTask
implements Runnable {
    private final ChatActivity activity;
    private final Jid update;

    ResolverUpdateTask(ChatActivity chatActivity, Jid jid) {
        this.activity = chatActivity;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.contentNotifier.notifyChatChanged(this.activity.contextProvider.context.getContentResolver(), this.update);
    }
}
