/*
 * Undoes the last doodle action. Undo stays visible only while more undo is possible, the preview
 * is asked to show its controls, and the toolbar is refreshed so the icons and doodle visibility
 * follow the new state.
 */
package com.lanvedor.doodle;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
   private final DoodleController controller;

   UndoClickListener(DoodleController controller) {
      this.controller = controller;
   }

   @Override
   public final void onClick(View view) {
      DoodleController doodleController = this.controller;
      doodleController.doodleView.undo();
      View undoButton = doodleController.undoButton;
      int visibility;
      if(doodleController.doodleView.canUndo()) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      undoButton.setVisibility(visibility);
      doodleController.previewCallbacks.showControls();
      doodleController.refreshToolbar();
   }
}
