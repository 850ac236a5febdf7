package com.lanvedor;

import android.content.Context;
import android.view.View;

/**
 * A dialog shown as a popup over its screen: its frame and, inside it, its content.
 */
public class PopupDialog extends android.app.Dialog {
    public View contentView;
    public View frameView;

    public PopupDialog(Context context) {
        super(context);
    }
}
