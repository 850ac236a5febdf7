/*
 * Notifies the activity's content notifier about the stored chat, using the resolver of the
 * context provider's context as read at run time.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;

final class MediaFileUpdateTask
implements Runnable {
    private final ChatActivity activity;
    private final Jid update;

    MediaFileUpdateTask(ChatActivity chatActivity, Jid jid) {
        this.activity = chatActivity;
        this.update = jid;
    }

    @Override
    public final void run() {
        this.activity.contentNotifier.notifyChatChanged(this.activity.contextProvider.context.getContentResolver(), this.update);
    }
}
