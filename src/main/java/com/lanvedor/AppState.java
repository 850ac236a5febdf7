package com.lanvedor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app is in the background: no activity of it is started. Startup creates it and
 * registers it with the Application.
 */
public final class AppState implements Application.ActivityLifecycleCallbacks {
   public static AppState instance;
   private int startedActivities;

   public final boolean isInBackground() {
      return startedActivities == 0;
   }

   @Override
   public void onActivityStarted(Activity activity) {
      startedActivities++;
   }

   @Override
   public void onActivityStopped(Activity activity) {
      startedActivities--;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
   }
}
