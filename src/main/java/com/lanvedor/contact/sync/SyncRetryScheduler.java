package com.lanvedor.contact.sync;

/**
 * The contact-sync queries to the chat server; ContactSyncManager holds it for them.
 */
public final class SyncRetryScheduler {
   private static volatile SyncRetryScheduler instance;

   public static SyncRetryScheduler getInstance() {
      if (instance == null) {
         synchronized (SyncRetryScheduler.class) {
            if (instance == null) {
               instance = new SyncRetryScheduler();
            }
         }
      }
      return instance;
   }
}
