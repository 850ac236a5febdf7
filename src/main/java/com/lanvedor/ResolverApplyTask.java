/*
 * Notifies the content notifier that the stored chat changed, using the resolver of the context
 * provider's context as read at run time.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;

final class ResolverApplyTask
implements Runnable {
    private final ChatActivity activity;
    private final Jid update;

    ResolverApplyTask(ChatActivity chatActivity, Jid jid) {
        this.activity = chatActivity;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.contentNotifier.notifyChatChanged(this.activity.contextProvider.context.getContentResolver(), this.update);
    }
}
