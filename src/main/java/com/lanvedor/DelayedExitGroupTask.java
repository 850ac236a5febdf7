/*
 * Posted after a single exit is confirmed. It sleeps 300 ms on whichever thread runs it, then
 * enqueues a leave-group job for the chat's jid, built from the fragment's stores and group state.
 */
package com.lanvedor;

import android.os.SystemClock;

import com.lanvedor.data.Contact;
import com.lanvedor.util.Checks;

final class DelayedExitGroupTask implements Runnable {

    private final ConversationsFragment.ExitGroupDialogFragment fragment;

    private final Contact chat;

    DelayedExitGroupTask(ConversationsFragment.ExitGroupDialogFragment fragment,
            Contact chat) {
        this.fragment = fragment;
        this.chat = chat;
    }

    @Override
    public final void run() {
        SystemClock.sleep(300L);
        fragment.jobQueue.enqueue(new LeaveGroupJob(fragment.messageStore, fragment.contactStore, fragment.groupState, Checks.checkNotNull(this.chat.jid), null, null, 16, null));
    }
}
