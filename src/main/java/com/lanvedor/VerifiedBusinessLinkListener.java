/*
 * Builds an FAQ page URI with the dialog's link factory from a fixed section and article id, opens
 * it with an ACTION_VIEW intent started through the dialog's activity launcher using the dialog's
 * context, and then dismisses the dialog.
 */
package com.lanvedor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class VerifiedBusinessLinkListener
implements DialogInterface.OnClickListener {
    private final VerifiedBusinessInfoDialogFragment dialog;

    VerifiedBusinessLinkListener(VerifiedBusinessInfoDialogFragment verifiedBusinessInfoDialogFragment) {
        this.dialog = verifiedBusinessInfoDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        VerifiedBusinessInfoDialogFragment dialog = this.dialog;
        Uri uri = dialog.faqLinkFactory.getFaqUri("general", "26000089");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        dialog.activityLauncher.startActivity(dialog.getContext(), intent);
        dialog.dismiss();
    }
}
