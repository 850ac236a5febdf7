/*
 * Routes shapes chosen in the ShapePicker. ExternalShape instances go to the outer callback, and
 * all others are added to the doodle by DoodleController.addShape, which places, selects and
 * records them and closes the picker.
 */
package com.lanvedor.doodle;

import com.lanvedor.doodle.shapepicker.ShapePicker;
import com.lanvedor.doodle.shapes.ExternalShape;
import com.lanvedor.doodle.shapes.Shape;

final class DoodleShapeListener implements ShapePicker.ShapeListener {
   private final DoodleController doodleController;
   private final ShapePicker.ShapeListener shapeCallback;

   DoodleShapeListener(DoodleController controller, ShapePicker.ShapeListener callback) {
      this.doodleController = controller;
      this.shapeCallback = callback;
   }

   @Override
   public final void onShapeSelected(Shape shape) {
      DoodleController controller = this.doodleController;
      ShapePicker.ShapeListener callback = this.shapeCallback;
      if(shape instanceof ExternalShape) {
         callback.onShapeSelected(shape);
      } else {
         controller.addShape(shape);
      }

   }
}
