/*
 * Routes the choice made in the capture picker dialog to the hosting Conversation: the first item
 * starts a picture capture and the second a video capture.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class CapturePickerClickListener implements DialogInterface.OnClickListener {
    private final Conversation.CapturePictureOrVideoDialogFragment dialog;
    CapturePickerClickListener(Conversation.CapturePictureOrVideoDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Conversation conversation = (Conversation) dialog.getActivity();
        // Any index other than 0 or 1 does nothing.
        switch (which) {
            case 0:
                Conversation.startPictureCapture(conversation);
                return;
            case 1:
                Conversation.startVideoCapture(conversation);
                break;
        }
    }
}
