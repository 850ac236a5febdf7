package com.lanvedor;

import android.support.v4.text.TextUtilsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.core.locale.AccountInfo;

/**
 * Inflates layouts for the app's screens, laid out right to left when the app's language reads
 * that way. Callers hand in the localizer they hold; the direction is read from the inflater's
 * own configuration, which the app's language sets.
 */
public final class ViewInflater {
    private ViewInflater() {
    }

    public static View inflate(Object localizer, LayoutInflater inflater, int layout, ViewGroup root, boolean attach) {
        View view = inflater.inflate(layout, root, attach);
        if (!attach) {
            view.setLayoutDirection(TextUtilsCompat.getLayoutDirectionFromLocale(inflater.getContext().getResources().getConfiguration().locale));
        }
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

    /** Sets the view's margins, start and end swapped when the app's language reads right to left. */
    public static void applyMargins(BaseActivity.StringResources strings, View view, int left, int top, int right, int bottom) {
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (strings.isRtl()) {
            params.setMargins(right, top, left, bottom);
        } else {
            params.setMargins(left, top, right, bottom);
        }
        view.setLayoutParams(params);
    }
}
