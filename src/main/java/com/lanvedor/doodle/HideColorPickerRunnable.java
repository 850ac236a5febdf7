/*
 * Posted by openTextEditor with a delay; it hides the color picker instantly, without
 * hideColorPicker's slide animation or preview refresh.
 */
package com.lanvedor.doodle;

import android.view.View;

final class HideColorPickerRunnable implements Runnable {
   private final DoodleController controller;

   HideColorPickerRunnable(DoodleController controller) {
      this.controller = controller;
   }

   @Override
   public final void run() {
      this.controller.colorPicker.setVisibility(View.INVISIBLE);
   }
}
