/*
 * Lists the five outcomes a sync can end with; only the two up-to-date ones count as success.
 */
package com.lanvedor.contact.sync;

/**
 * How a contact sync ended.
 */
public enum SyncResult {
   UP_TO_DATE_CHANGED,
   UP_TO_DATE_UNCHANGED,
   NETWORK_UNAVAILABLE,
   RATE_LIMITED,
   FAILED;

   public boolean isSuccess() {
      return this == UP_TO_DATE_CHANGED || this == UP_TO_DATE_UNCHANGED;
   }
}
