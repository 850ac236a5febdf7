package com.lanvedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts for the app's screens, laying them out right to left when the app's language
 * reads that way.
 */
public final class ViewInflater {
    private ViewInflater() {
    }

    public static View inflate(BaseActivity.StringResources strings, LayoutInflater inflater, int layout, ViewGroup root, boolean attach) {
        View view = inflater.inflate(layout, root, attach);
        if (attach) {
            return view;
        }
        view.setLayoutDirection(strings.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return view;
    }
}
