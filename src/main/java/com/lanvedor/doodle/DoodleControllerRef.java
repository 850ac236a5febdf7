/*
 * Holds the DoodleController that opened a TextEditorDialog so the dialog can reach it.
 */
package com.lanvedor.doodle;

public final class DoodleControllerRef {
   public final DoodleController controller;

   DoodleControllerRef(DoodleController controller) {
      this.controller = controller;
   }
}
