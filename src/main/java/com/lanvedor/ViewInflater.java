package com.lanvedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.core.locale.AccountInfo;

/**
 * Inflates layouts laid out in the direction of the app's language.
 */
public final class ViewInflater {
    private ViewInflater() {
    }

    public static View inflate(AccountInfo accountInfo, LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(layoutId, parent, attach);
        localize(accountInfo, view);
        return view;
    }

    /** Lays the view out in the direction of the app's language. */
    public static void localize(AccountInfo accountInfo, View view) {
        view.setLayoutDirection(accountInfo.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
