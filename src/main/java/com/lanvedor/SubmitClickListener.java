package com.lanvedor;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * The add-contact screen's submit button: opens the system contacts' new-contact screen with the
 * number (request 2).
 */
final class SubmitClickListener implements View.OnClickListener {
    private final AddContactActivity activity;

    SubmitClickListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, activity.getFullNumber());
        activity.startActivityForResult(intent, 2);
    }
}
