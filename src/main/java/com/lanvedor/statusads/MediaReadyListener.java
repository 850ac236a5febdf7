/*
 * Reports an ad as ready once its media playback callback reports the expected timestamp as a
 * Long. It skips the match when the activity-based player is in use. The done flag makes every
 * call after the first match a no-op. Values that do not match leave the listener armed for a
 * later call.
 */
package com.lanvedor.statusads;

import com.lanvedor.util.Callback;
import com.lanvedor.videoplayback.VideoPlayer;

final class MediaReadyListener implements Callback {
   final StatusAd statusAd;
   final AdFileManager fileManager;
   final long expectedTimestamp;
   private boolean done;
   final AdReadyCallback listener;

   MediaReadyListener(AdFileManager fileManager, AdReadyCallback listener, long expectedTimestamp, StatusAd statusAd) {
      this.fileManager = fileManager;
      this.listener = listener;
      this.expectedTimestamp = expectedTimestamp;
      this.statusAd = statusAd;
   }

   public void accept(Object result) {
      // The result must be a Long; any other type fails the cast.
      Long value = (Long)result;
      if(!this.done) {
         AdReadyCallback callback = this.listener;
         if(callback != null) {
            if(VideoPlayer.shouldUseActivityPlayer() || value.longValue() == this.expectedTimestamp) {
               this.done = true;
               StatusAd ad = this.statusAd;
               callback = this.listener;
               if(callback != null) {
                  callback.onAdReady(ad);
               }
            }
         }
      }

   }
}
