package com.lanvedor.contact.sync;

/**
 * What a contact sync covers: the whole phone book (full) or only what changed since the last
 * sync (delta), run in the background or while the user waits; ADD_QUERY looks up one number.
 */
public enum SyncType {
   BACKGROUND_FULL,
   BACKGROUND_DELTA,
   INTERACTIVE_DELTA,
   ADD_QUERY;

   public boolean isFull() {
      return this == BACKGROUND_FULL;
   }
}
