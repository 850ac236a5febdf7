/*
 * Holds one shared ContactDataSource, passed in at construction and never reassigned, plus a
 * settable static instance slot.
 */
package com.lanvedor.contact.sync;

import com.lanvedor.ContactDataSource;

public class ContactSyncContext {
   public static ContactSyncContext instance;
   final ContactDataSource contactDataSource;

   public ContactSyncContext(ContactDataSource contactDataSource) {
      this.contactDataSource = contactDataSource;
   }
}
