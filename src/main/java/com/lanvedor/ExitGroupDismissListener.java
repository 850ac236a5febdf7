package com.lanvedor;

import android.content.DialogInterface;

/**
 * Handles a dialog button click that only hands back to the fragment.
 */
final class ExitGroupDismissListener implements DialogInterface.OnClickListener {

    private final ConversationsFragment.ExitGroupDialogFragment fragment;

    ExitGroupDismissListener(ConversationsFragment.ExitGroupDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; every click ends in the same fragment.dismiss() call.
        fragment.dismiss();
    }
}
