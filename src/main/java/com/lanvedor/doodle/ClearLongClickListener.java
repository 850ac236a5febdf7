/*
 * Long-pressing the undo button wipes the whole doodle. It empties the shape list and the undo
 * history, drops the selection and turns pen mode off. It then hides undo, asks the preview to
 * show its controls and refreshes the toolbar.
 */
package com.lanvedor.doodle;

import android.view.View;

final class ClearLongClickListener implements View.OnLongClickListener {
   private final DoodleController controller;

   ClearLongClickListener(DoodleController controller) {
      this.controller = controller;
   }

   @Override
   public final boolean onLongClick(View view) {
      DoodleController doodleController = this.controller;
      DoodleView doodleView = doodleController.doodleView;
      doodleView.shapes.clear();
      doodleView.history.actions.clear();
      doodleView.selectedShape = null;
      doodleView.dirty = false;
      doodleView.invalidate();
      doodleController.doodleView.setPenMode(false);
      doodleController.undoButton.setVisibility(View.GONE);
      doodleController.previewCallbacks.showControls();
      doodleController.refreshToolbar();
      return true;
   }
}
