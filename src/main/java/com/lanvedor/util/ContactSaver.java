/*
 * Builds an intent for the system contacts app that carries the card's name as an extra and its
 * phones and photo as data rows, then starts it for a result under the caller's request code. Both
 * entry points share fill and differ only in the action: insert opens a new-contact form, while
 * insert-or-edit has the user pick an existing contact first.
 */
package com.lanvedor.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import base.common.core.util.contact.ContactCard;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Saves a shared contact card into the phone book through the system's contacts screens: as a new
 * contact, or added to one the user picks.
 */
public final class ContactSaver {
    private ContactSaver() {
    }

    public static void addAsNewContact(ContactCard card, Bitmap photo, Activity activity, int requestCode) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(fill(intent, card, photo), requestCode);
    }

    public static void addToExistingContact(ContactCard card, Bitmap photo, Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        activity.startActivityForResult(fill(intent, card, photo), requestCode);
    }

    /** The card's name, phone numbers and photo as the contacts screen's data rows. */
    static Intent fill(Intent intent, ContactCard card, Bitmap photo) {
        intent.putExtra(ContactsContract.Intents.Insert.NAME, card.name);
        ArrayList<ContentValues> data = new ArrayList<>();
        // A card with no phone list gives no phone rows, and its name is still sent.
        if (card.phones != null) {
            for (ContactCard.Phone phone : card.phones) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.number);
                data.add(row);
            }
        }
        if (photo != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Writes the photo as lossless PNG bytes; the PNG encoder ignores the quality hint of
            // 100.
            photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes.toByteArray());
            data.add(row);
        }
        // The list goes out even when empty: a card with no phones and a null photo sends an empty
        // DATA list with just the name.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        return intent;
    }
}
