/*
 * Long-pressing the capture button closes the attach popup and shows the picture-or-video capture
 * dialog.
 */
package com.lanvedor;

import android.view.View;

final class ConversationCapturePictureLongClickListener implements View.OnLongClickListener {
    private final Conversation conversation;

    ConversationCapturePictureLongClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Conversation conversation = this.conversation;
        conversation.attachPopup.dismiss();
        conversation.showDialogFragment(new Conversation.CapturePictureOrVideoDialogFragment());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
