/*
 * Holds process-wide counters, created lazily and shared; SyncQueue records every finished sync's
 * result here.
 */
package com.lanvedor.contact.sync;

/**
 * Counts the contact syncs run and the ones that changed the store.
 */
public final class SyncMetrics {
   /**
    * Declared volatile so that the double-checked lock in getInstance publishes a fully built
    * object.
    */
   private static volatile SyncMetrics instance;
   public int syncCount;
   public int changedCount;

   public static SyncMetrics getInstance() {
      if (instance == null) {
         synchronized (SyncMetrics.class) {
            if (instance == null) {
               instance = new SyncMetrics();
            }
         }
      }
      return instance;
   }

   /**
    * Synchronized so the two counts stay consistent with each other; FAILED and any other result
    * only raise syncCount.
    */
   final synchronized void record(SyncResult result) {
      syncCount++;
      if (result == SyncResult.UP_TO_DATE_CHANGED) {
         changedCount++;
      }
   }
}
