/*
 * Handles the confirm button of the call confirmation dialog. It first counts the confirmation in
 * the dialog's preferences, then asks the hosting Conversation screen to place the call for the
 * stored contact.
 */
package com.lanvedor;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvedor.data.Contact;

final class CallConfirmClickListener implements DialogInterface.OnClickListener {
    private final Conversation.CallConfirmationFragment dialog;
    private final Activity activity;
    private final Contact message;
    /**
     * Passed through unchanged to Conversation.placeCall along with the contact.
     */
    private final boolean replyNow;
    CallConfirmClickListener(Conversation.CallConfirmationFragment dialog, Activity activity, Contact message, boolean replyNow) {
        this.dialog = dialog;
        this.activity = activity;
        this.message = message;
        this.replyNow = replyNow;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Conversation.CallConfirmationFragment dialog = this.dialog;
        Activity activity = this.activity;
        Contact message = this.message;
        boolean replyNow = this.replyNow;
        // Reads the stored count, which is 0 when the key is absent, and writes it back plus one
        // with apply, which saves asynchronously; a first confirmation stores 1, and the count
        // rises even when the host is not a Conversation.
        int count = dialog.preferences.sharedPreferences.getInt("call_confirmation_dialog_count", 0);
        dialog.preferences.edit().putInt("call_confirmation_dialog_count", count + 1).apply();
        if (activity instanceof Conversation) {
            ((Conversation) activity).placeCall(message, replyNow);
        }
    }
}
