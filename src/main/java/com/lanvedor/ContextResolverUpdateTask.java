/*
 * Tells the activity's content notifier that the chat named by the stored Jid changed, using the
 * content resolver of the context captured at construction, fetched only when the task runs.
 */
package com.lanvedor;

import android.content.Context;

import com.lanvedor.jid.Jid;

final class ContextResolverUpdateTask
implements Runnable {
    private final ChatActivity activity;
    private final Context context;
    private final Jid update;

    ContextResolverUpdateTask(ChatActivity chatActivity, Context context, Jid jid) {
        this.activity = chatActivity;
        this.context = context;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.contentNotifier.notifyChatChanged(this.context.getContentResolver(), this.update);
    }
}
