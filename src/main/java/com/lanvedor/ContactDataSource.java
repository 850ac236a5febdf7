/*
 * Queries the phone-number table for the display name and the number, and builds one Contact for
 * each row whose number holds a digit. The jid is made from the number with every non-digit
 * stripped, while the address book entry keeps the number as written.
 */
package com.lanvedor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book's numbers: one contact a number, its jid made from the number's digits.
 */
public class ContactDataSource {
   private static final String[] PROJECTION = {
         ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
         ContactsContract.CommonDataKinds.Phone.NUMBER};
   private final ContentResolver contentResolver;
   private final JidFactory jidFactory = JidFactory.getInstance();

   public ContactDataSource(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
   }

   public List<Contact> loadContacts() {
      List<Contact> contacts = new ArrayList<>();
      Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
      // A null cursor gives an empty list, not an error.
      if (cursor == null) {
         return contacts;
      }
      try {
         while (cursor.moveToNext()) {
            // Column 1 is NUMBER in PROJECTION; "+1 (555) 010-2000" becomes "15550102000", and a
            // number with no digits at all is skipped.
            String digits = cursor.isNull(1) ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
            if (TextUtils.isEmpty(digits)) {
               continue;
            }
            Jid jid = jidFactory.fromWaId(digits);
            Contact contact = new Contact(jid);
            contact.name = cursor.getString(0);
            contact.addressBookEntry = cursor.getString(1);
            contacts.add(contact);
         }
      } finally {
         // Closed even when reading a row throws.
         cursor.close();
      }
      return contacts;
   }
}
