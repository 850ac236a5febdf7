/*
 * Runnable that passes a contact list from a contact load task to the contact screen through
 * setGroupItems.
 */
package com.lanvedor;

import java.util.ArrayList;

final class ContactListUpdateRunnable implements Runnable {
   private final ArrayList contacts;
   private final ContactInfo.ContactLoadTask loader;

   ContactListUpdateRunnable(ContactInfo.ContactLoadTask loader, ArrayList contacts) {
      this.loader = loader;
      this.contacts = contacts;
   }

   @Override
   public final void run() {
      ContactInfo.ContactLoadTask task = this.loader;
      ArrayList list = this.contacts;
      ContactInfo info = task.infoRef.get();
      // The list is dropped when the screen reference is empty or the task was cancelled.
      if(info != null && !task.isCancelled()) {
         ContactInfo.setGroupItems(info, list);
      }

   }
}
