/*
 * Click handler that only dismisses the dialog. One stateless instance, DISMISS, serves every
 * dialog, and the private constructor keeps it the only one.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener DISMISS = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
