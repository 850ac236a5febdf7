/*
 * Bulk counterpart of the single exit task. After a 300 ms sleep on whichever thread runs it, it
 * enqueues a leave-group job for one jid with the same fixed arguments.
 */
package com.lanvedor;

import android.os.SystemClock;

import com.lanvedor.jid.Jid;

final class DelayedLeaveGroupTask implements Runnable {

    private final ConversationsFragment.BulkLeaveGroupsDialogFragment fragment;

    private final Jid jid;

    DelayedLeaveGroupTask(ConversationsFragment.BulkLeaveGroupsDialogFragment fragment,
            Jid jid) {
        this.fragment = fragment;
        this.jid = jid;
    }

    @Override
    public final void run() {
        SystemClock.sleep(300L);
        fragment.jobQueue.enqueue(new LeaveGroupJob(fragment.messageStore, fragment.contactStore, fragment.groupState, this.jid, null, null, 16, null));
    }
}
