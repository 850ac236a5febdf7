package com.lanvedor.doodle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvedor.AnalyticsHelper;
import com.lanvedor.InteractiveAnnotation;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.location.LocationSharer;

/** The popup a tap on a status picture's tappable area opens, over the page. */
public final class AnnotationPopup {
    public final PopupWindow popup;
    final ViewGroup root;

    public AnnotationPopup(Context context, MediaTaskRegistry mediaTaskRegistry, LocationSharer locationSharer, AnalyticsHelper analyticsHelper, ViewGroup root) {
        this.root = root;
        this.popup = new PopupWindow(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Shows the popup over the anchor; false when the anchor is not on screen. */
    public boolean show(View anchor, InteractiveAnnotation annotation, PopupWindow.OnDismissListener listener) {
        if (anchor.getWindowToken() == null) {
            return false;
        }
        popup.setOnDismissListener(listener);
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        return true;
    }
}
