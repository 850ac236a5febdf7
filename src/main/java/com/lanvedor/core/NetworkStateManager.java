package com.lanvedor.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }
}
