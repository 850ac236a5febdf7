/*
 * Logs the time from the start_t intent extra to this run as a startup duration, once per intent.
 */
package com.lanvedor;

import android.os.SystemClock;

final class ConversationStartTimeRunnable implements Runnable {
    private final Conversation conversation;

    ConversationStartTimeRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        // Nothing is logged when startup is already marked as logged or the extra is absent.
        if (conversation.startupLogged || !conversation.getIntent().hasExtra("start_t")) {
            return;
        }
        // Example: start_t of 1000 and an uptime of 1450 log a duration of 450 ms.
        conversation.perfTracker.logDuration(3, SystemClock.uptimeMillis() - conversation.getIntent().getLongExtra("start_t", 0L));
        // Removing the extra makes any later run return early.
        conversation.getIntent().removeExtra("start_t");
    }
}
