/*
 * Hands out the clipboard and power services and string resources from the application context in
 * AppContextHolder, through one lazily made instance. Its locale field is filled once, when that
 * instance is built, from the default locale's tag at that moment, so it does not follow later
 * locale changes.
 */
package com.lanvedor.core;

import android.content.Context;
import android.os.PowerManager;

/**
 * The system services the app asks for, from the application context.
 */
public final class SystemServices {
   private static volatile SystemServices instance;

   public static SystemServices getInstance() {
      if (instance == null) {
         synchronized (SystemServices.class) {
            if (instance == null) {
               instance = new SystemServices();
            }
         }
      }
      return instance;
   }

   public final android.content.ClipboardManager getClipboardManager() {
      return (android.content.ClipboardManager) AppContextHolder.INSTANCE.context.getSystemService(Context.CLIPBOARD_SERVICE);
   }

   public final PowerManager getPowerManager() {
      return (PowerManager) AppContextHolder.INSTANCE.context.getSystemService(Context.POWER_SERVICE);
   }

   public final String getString(int resId) {
      return AppContextHolder.INSTANCE.context.getString(resId);
   }

   /** The language tag of the app's locale. */
   public final String locale = com.lanvedor.core.account.AccountInfo.getInstance().getAppLanguage();
}
