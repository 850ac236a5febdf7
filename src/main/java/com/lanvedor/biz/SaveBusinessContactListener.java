/*
 * A click handler that holds the starting activity and the contact to save. Each click sends a
 * contact-insert intent typed as a raw contact, so the phone book's own editor does the saving.
 */
package com.lanvedor.biz;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.lanvedor.contact.ContactIdentity;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.data.Contact;
import com.lanvedor.util.SafeClickListener;

/**
 * Saves a business to the phone book: opens the phone book's new-contact screen with its name and
 * number filled in.
 */
public final class SaveBusinessContactListener extends SafeClickListener {
    private final Activity activity;
    private final Contact contact;

    public SaveBusinessContactListener(Activity activity, Contact contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onSafeClick(View view) {
        // The name follows getContactDisplayName's order: phone-book name, then push name when
        // there is no verified name, then verified name, then number. The phone is the jid's user
        // part with a plus, so 4915112345@host gives +4915112345.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, ContactManager.getContactDisplayName(contact))
                .putExtra(ContactsContract.Intents.Insert.PHONE, ContactIdentity.getPhoneNumber(contact.jid));
        activity.startActivity(intent);
    }
}
