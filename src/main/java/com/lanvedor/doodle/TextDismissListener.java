package com.lanvedor.doodle;

import android.content.DialogInterface;

import com.lanvedor.doodle.shapes.TextShape;

/**
 * Takes in the text editor's text when it closes: a new text is added to the doodle, an edited one
 * gets the new text, and an edited one left empty is removed.
 */
final class TextDismissListener implements DialogInterface.OnDismissListener {
    private final DoodleController controller;
    private final TextShape textShape;
    private final TextEditorDialog editor;

    TextDismissListener(DoodleController controller, TextShape textShape, TextEditorDialog editor) {
        this.controller = controller;
        this.textShape = textShape;
        this.editor = editor;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String text = editor.getText().trim();
        if (textShape == null) {
            if (!text.isEmpty()) {
                controller.addShape(new TextShape(text, editor.color, editor.textSize, editor.fontStyle));
            }
        } else {
            textShape.editing = false;
            if (text.isEmpty()) {
                controller.doodleView.removeShape(textShape);
            } else {
                textShape.text = text;
            }
            controller.doodleView.invalidate();
        }
        controller.refreshToolbar();
    }
}
