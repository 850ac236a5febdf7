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

    /** Inflates the layout and lays out the views of these ids in the direction of the app's language. */
    public static View inflate(AccountInfo accountInfo, LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attach, int[] localizedIds) {
        View view = inflater.inflate(layoutId, parent, attach);
        for (int id : localizedIds) {
            localize(accountInfo, view.findViewById(id));
        }
        return view;
    }

    /** A phone number is written left to right in every language. */
    public static void setupPhoneField(WaEditText field) {
        field.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        field.setTextDirection(View.TEXT_DIRECTION_LTR);
    }

    /** Lays the view out in the direction of the app's language. */
    public static void localize(AccountInfo accountInfo, View view) {
        view.setLayoutDirection(accountInfo.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
