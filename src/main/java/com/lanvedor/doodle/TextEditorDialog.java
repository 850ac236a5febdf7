package com.lanvedor.doodle;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvedor.R;

/**
 * Edits the text of a doodle text, in its color, size and style; the done button closes it, and
 * the dismiss listener takes the text in.
 */
public final class TextEditorDialog extends Dialog {
    final String initialText;
    final int color;
    final float textSize;
    final int fontStyle;
    public int colorPickerHeight;
    public boolean colorPickerHidden;
    public DoodleControllerRef controllerRef;
    EditText entry;

    public TextEditorDialog(Activity activity, String text, int color, float textSize, int fontStyle) {
        super(activity);
        this.initialText = text;
        this.color = color;
        this.textSize = textSize;
        this.fontStyle = fontStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doodle_text_entry);
        entry = (EditText) findViewById(R.id.doodle_text_entry);
        entry.setText(initialText);
        entry.setTextColor(color);
        findViewById(R.id.doodle_text_done).setOnClickListener(new DoneClickListener());
    }

    /** The text as the user left it. */
    public String getText() {
        return entry == null ? initialText : entry.getText().toString();
    }

    final class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
