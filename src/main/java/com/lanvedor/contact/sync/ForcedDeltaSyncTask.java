/*
 * Runnable queued by scheduleForcedDeltaSync that runs startDeltaSync on an executor thread.
 */
package com.lanvedor.contact.sync;

import com.lanvedor.util.Log;

final class ForcedDeltaSyncTask implements Runnable {
   private final ContactSyncManager syncManager;


   ForcedDeltaSyncTask(ContactSyncManager syncManager) {
      this.syncManager = syncManager;
   }

   @Override
   public final void run() {
      ContactSyncManager manager = this.syncManager;

      try {
         manager.startDeltaSync();
      } catch (Exception e) {
         Log.w("contactsyncmethods/forcesync/delta/error", e);
      }

   }
}
