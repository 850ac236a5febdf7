/*
 * Closes the "network service unavailable" dialog when its OK button is pressed.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.DialogInterface;

final class ServiceUnavailableListener implements DialogInterface.OnClickListener {

    private final ChatBaseActivity activity;

    ServiceUnavailableListener(ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Removes dialog id 123, the id ChatBaseActivity.onCreateDialog builds with this listener
        // on its OK button.
        StorageFormatter.removeDialog(activity, 123);
    }
}
