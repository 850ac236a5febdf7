/*
 * Notifies registered listeners when the current status ad changes or is cleared, and shares one
 * registry across the app. Every dispatch method first calls Checks.checkThread, so callers must
 * be on the thread that check requires.
 */
package com.lanvedor.statusads;

import com.lanvedor.util.Checks;
import com.lanvedor.util.ListenerRegistry;

public class AdListeners extends ListenerRegistry<AdListeners.Listener> {
   private static volatile AdListeners instance;

   public static AdListeners getInstance() {
      if(instance == null) {
         synchronized(AdListeners.class) {
            if(instance == null) {
               instance = new AdListeners();
            }
         }
      }

      return instance;
   }

   public final void dispatchAd(StatusAd ad) {
      Checks.checkThread();
      for(AdListeners.Listener listener : this.listeners) {
         listener.onAdChanged(ad);
      }

   }

   public final void dispatchClear() {
      Checks.checkThread();
      for(AdListeners.Listener listener : this.listeners) {
         listener.onCleared();
      }

   }

   /**
    * Runs an action that notifies the listeners, on the main thread like the other dispatches.
    */
   public final void dispatch(Runnable action) {
      Checks.checkThread();
      action.run();
   }

   /**
    * Both callbacks are empty by default, so a subclass overrides only the events it cares about.
    */
   public static class Listener {
      protected void onAdChanged(StatusAd ad) {
      }

      protected void onCleared() {
      }
   }
}
