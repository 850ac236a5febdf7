/*
 * Dialog button listener that only dismisses the verified-business info dialog; the dialog
 * interface and button index passed in are ignored.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class VerifiedBusinessCancelListener
implements DialogInterface.OnClickListener {
    private final VerifiedBusinessInfoDialogFragment dialog;

    VerifiedBusinessCancelListener(VerifiedBusinessInfoDialogFragment verifiedBusinessInfoDialogFragment) {
        this.dialog = verifiedBusinessInfoDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
