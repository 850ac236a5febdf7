/*
 * Wraps a row's TextEmojiLabel, filling it with the contact's display name and keywords and
 * setting its color.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.data.Contact;

import java.util.List;

/** The name line of a contact row, with the search words marked. */
public final class ContactNameView {
    public final TextEmojiLabel labelView;

    public ContactNameView(View row, int nameId) {
        // The view under nameId must be a TextEmojiLabel or this cast throws.
        this.labelView = (TextEmojiLabel) row.findViewById(nameId);
    }

    public void bindName(Contact contact, List<String> keywords) {
        labelView.setDisplayName(ContactManager.getContactDisplayName(contact), keywords);
    }

    public void setNameColor(int color) {
        labelView.setTextColor(color);
    }
}
