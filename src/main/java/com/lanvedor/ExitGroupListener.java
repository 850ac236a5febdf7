/*
 * Confirms leaving a single group. When connected, it marks the chat's jid as leaving and posts a
 * delayed exit task; otherwise it shows a failure toast.
 */
package com.lanvedor;

import android.content.DialogInterface;

import com.lanvedor.R;
import com.lanvedor.data.Contact;
import com.lanvedor.util.Log;

final class ExitGroupListener implements DialogInterface.OnClickListener {

    private final ConversationsFragment.ExitGroupDialogFragment fragment;

    private final Contact chat;

    ExitGroupListener(ConversationsFragment.ExitGroupDialogFragment fragment,
            Contact chat) {
        this.fragment = fragment;
        this.chat = chat;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConversationsFragment.ExitGroupDialogFragment fragment = this.fragment;
        Contact chat = this.chat;
        
        Log.i("conversations/user-try-leaveGroup");
        if (fragment.connectivity.isConnected()) {
            Log.i("conversations/exit/group:" + chat);
            fragment.groupState.setLeaving(chat.jid, true);
            fragment.uiHandler.post(new DelayedExitGroupTask(fragment, chat));
        } else {
            fragment.toaster.showToast(R.string.failed_to_leave_group, 0);
        }
        // The counter grows by one and the state moves to stage 2 even when offline, the same as
        // in the bulk listener; the dialog then closes.
        fragment.leaveCounter.set(fragment.leaveCounter.get() + 1);
        fragment.groupState.setStage(2);
        fragment.dismiss();
    }
}
