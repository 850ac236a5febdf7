/*
 * Calls the activity's content notifier for the stored Jid with the content resolver given at
 * construction, so no context is needed when the task runs.
 */
package com.lanvedor;

import android.content.ContentResolver;

import com.lanvedor.jid.Jid;

public final class ResolverCallTask
implements Runnable {
    private final ChatActivity activity;
    private final ContentResolver resolver;
    private final Jid update;

    public ResolverCallTask(ChatActivity chatActivity, ContentResolver contentResolver, Jid jid) {
        this.activity = chatActivity;
        this.resolver = contentResolver;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.contentNotifier.notifyChatChanged(this.resolver, this.update);
    }
}
