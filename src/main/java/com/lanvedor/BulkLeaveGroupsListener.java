/*
 * Confirms a bulk group exit. When connected, each listed jid is marked as leaving and gets its
 * own delayed leave task posted on the UI handler; otherwise a single failure toast is shown. In
 * both cases the leave counter grows by the list size, the group state moves to stage 2, and the
 * dialog closes.
 */
package com.lanvedor;

import android.content.DialogInterface;

import com.lanvedor.R;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.Log;

import java.util.List;

final class BulkLeaveGroupsListener implements DialogInterface.OnClickListener {

    private final ConversationsFragment.BulkLeaveGroupsDialogFragment fragment;

    private final List groups;

    BulkLeaveGroupsListener(ConversationsFragment.BulkLeaveGroupsDialogFragment fragment, List groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConversationsFragment.BulkLeaveGroupsDialogFragment fragment = this.fragment;
        List<Jid> groups = (List<Jid>) this.groups;
        
        Log.i("conversations/bulk-user-try-leaveGroup");
        if (fragment.connectivity.isConnected()) {
            for (Jid jid : groups) {
                Log.i("conversations/bulkexit/group:" + jid);
                fragment.groupState.setLeaving(jid, true);
                fragment.uiHandler.post(new DelayedLeaveGroupTask(fragment, jid));
            }
        } else {
            fragment.toaster.showToast(R.string.failed_to_leave_group, 0);
        }
        // Every requested group is counted even when offline and nothing was queued, so three
        // groups add 3.
        fragment.leaveCounter.set(fragment.leaveCounter.get() + groups.size());
        fragment.groupState.setStage(2);
        fragment.dismiss();
    }
}
