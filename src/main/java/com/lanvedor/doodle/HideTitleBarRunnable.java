/*
 * Scheduled by onTouchStarted and cancelled by onTouchEnded. It fades out the color picker
 * container, title bar and title protection over 300 ms, hides the preview controls and applies
 * system UI flags. It acts only while the color picker container is still visible, so a repeated
 * run does nothing. onTouchEnded fades the same views back in.
 */
package com.lanvedor.doodle;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class HideTitleBarRunnable implements Runnable {
   private final DoodleController controller;
   private final View titleBarView;
   private final View titleBarProtection;

   HideTitleBarRunnable(DoodleController controller, View titleBarView, View titleBarProtection) {
      this.controller = controller;
      this.titleBarView = titleBarView;
      this.titleBarProtection = titleBarProtection;
   }

   @Override
   public final void run() {
      DoodleController doodleController = this.controller;
      View titleBar = this.titleBarView;
      View protection = this.titleBarProtection;
      if(doodleController.colorPickerContainer.getVisibility() == 0) {
         doodleController.colorPickerContainer.setVisibility(View.INVISIBLE);
         titleBar.setVisibility(View.INVISIBLE);
         protection.setVisibility(View.INVISIBLE);
         AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
         animation.setDuration(300L);
         doodleController.colorPickerContainer.startAnimation(animation);
         titleBar.startAnimation(animation);
         protection.startAnimation(animation);
         doodleController.previewCallbacks.hideControls();
         int flags;
         // The flag set passed to setSystemUiVisibility depends on whether the SDK level is at
         // least 16.
         if(Build.VERSION.SDK_INT >= 16) {
            flags = 1286;
         } else {
            flags = 1282;
         }

         doodleController.doodleView.setSystemUiVisibility(flags);
      }

   }
}
