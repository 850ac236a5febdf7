package com.lanvedor.invites;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.R;

/**
 * Shown by group info when some participants could not be added: offers to send them an invite;
 * the positive button starts, for a result, the intent it holds.
 */
public class PromptSendGroupInviteDialogFragment extends DialogFragment {
    public static PromptSendGroupInviteDialogFragment newInstance(Intent intent, int requestCode, int count) {
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        args.putInt("request_code", requestCode);
        args.putInt("count", count);
        PromptSendGroupInviteDialogFragment fragment = new PromptSendGroupInviteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int count = getArguments().getInt("count");
        return new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getQuantityString(R.plurals.group_invite_prompt, count, count))
                .setPositiveButton(R.string.group_invite_send, new PromptSendGroupInviteListener(this,
                        (Intent) getArguments().getParcelable("intent"), getArguments().getInt("request_code")))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
