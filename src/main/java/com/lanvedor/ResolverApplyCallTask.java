/*
 * Notifies the activity's content notifier that the stored chat changed, using a content resolver
 * the caller supplies rather than one looked up from a context when the task runs.
 */
package com.lanvedor;

import android.content.ContentResolver;

import com.lanvedor.jid.Jid;

public final class ResolverApplyCallTask
implements Runnable {
    private final ChatActivity activity;
    private final ContentResolver resolver;
    private final Jid update;

    public ResolverApplyCallTask(ChatActivity chatActivity, ContentResolver contentResolver, Jid jid) {
        this.activity = chatActivity;
        this.resolver = contentResolver;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.contentNotifier.notifyChatChanged(this.resolver, this.update);
    }
}
