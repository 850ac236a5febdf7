package com.lanvedor;

/**
 * The contact-sync settings: the account the syncs run for, null before one is set up.
 */
public final class SyncSettings {
   private static volatile SyncSettings instance;
   public volatile String account;

   public static SyncSettings getInstance() {
      if (instance == null) {
         synchronized (SyncSettings.class) {
            if (instance == null) {
               instance = new SyncSettings();
            }
         }
      }
      return instance;
   }
}
