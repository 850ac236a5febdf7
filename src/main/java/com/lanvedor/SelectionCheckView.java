package com.lanvedor;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** The check mark of a picker row: its drawable shows the checked state. */
public class SelectionCheckView extends AppCompatImageView {
    private boolean checked;

    public SelectionCheckView(Context context) {
        super(context);
    }

    public SelectionCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        setImageLevel(checked ? 1 : 0);
    }
}
