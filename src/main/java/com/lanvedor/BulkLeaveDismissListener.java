package com.lanvedor;

import android.content.DialogInterface;

/**
 * Handles a dialog button click that only hands back to the fragment.
 */
final class BulkLeaveDismissListener implements DialogInterface.OnClickListener {

    private final ConversationsFragment.BulkLeaveGroupsDialogFragment fragment;

    BulkLeaveDismissListener(ConversationsFragment.BulkLeaveGroupsDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The button index is ignored; every click ends in the same fragment.dismiss() call.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
