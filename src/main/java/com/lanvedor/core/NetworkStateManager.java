/*
 * Answers whether the device is online by asking the system connectivity service through the
 * application context kept in AppContextHolder, and reads the airplane-mode setting from a context
 * the caller passes in. One instance is made lazily and shared.
 */
package com.lanvedor.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Whether the device has a network connection now.
 */
public final class NetworkStateManager {
   private static volatile NetworkStateManager instance;

   public static NetworkStateManager getInstance() {
      if (instance == null) {
         synchronized (NetworkStateManager.class) {
            if (instance == null) {
               instance = new NetworkStateManager();
            }
         }
      }
      return instance;
   }

   public final boolean isNetworkAvailable() {
      ConnectivityManager cm = (ConnectivityManager) AppContextHolder.INSTANCE.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // The service can be absent, so a null manager counts the same as having no active network;
      // an active network that is still connecting also yields false.
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }

   /** The same as isNetworkAvailable, under the name the chat screen uses. */
   public final boolean isConnected() {
      return isNetworkAvailable();
   }

   public static boolean isAirplaneModeOn(Context context) {
      return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
   }
}
