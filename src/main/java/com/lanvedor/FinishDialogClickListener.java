/*
 * Dialog button handler that finishes the MediaView activity whichever button was pressed,
 * ignoring both arguments.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    private final MediaView mediaView;

    FinishDialogClickListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        mediaView.finish();
    }
}
