package com.lanvedor;

import android.content.DialogInterface;

import com.lanvedor.util.Checks;

import java.util.ArrayList;

final class BulkMuteListener implements DialogInterface.OnClickListener {

    private final ConversationsFragment.BulkLeaveGroupsDialogFragment fragment;

    private final ArrayList jids;

    BulkMuteListener(ConversationsFragment.BulkLeaveGroupsDialogFragment fragment,
            ArrayList jids) {
        this.fragment = fragment;
        this.jids = jids;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens one mute dialog covering all selected jids, then makes the same fragment.dismiss()
        // call as the dismiss button.
        MuteDialogFragment.newInstance(jids).show(Checks.checkNotNull(fragment.getFragmentManager()), null);
        fragment.dismiss();
    }
}
