/*
 * Broadcasts the start and end of a contact sync to registered listeners through one shared
 * instance.
 */
package com.lanvedor.contact.sync;

import com.lanvedor.util.Checks;
import com.lanvedor.util.ListenerRegistry;

public final class ContactSyncNotifier extends ListenerRegistry<ContactSyncNotifier.ContactSyncListener> {
   public static final ContactSyncNotifier instance = new ContactSyncNotifier();

   public final void dispatchSyncStart() {
      // Checks.checkThread() runs before any listener is called.
      Checks.checkThread();
      for (ContactSyncListener listener : this.listeners) {
         listener.onSyncStart();
      }

   }

   /**
    * Runs the same thread check as dispatchSyncStart before notifying any listener.
    */
   public final void dispatchSyncEnd() {
      Checks.checkThread();
      for (ContactSyncListener listener : this.listeners) {
         listener.onSyncEnd();
      }

   }

   /**
    * Both callbacks default to no-ops, so a listener overrides only the events it needs.
    */
   public static class ContactSyncListener {
      public void onSyncStart() {}

      public void onSyncEnd() {}
   }
}
