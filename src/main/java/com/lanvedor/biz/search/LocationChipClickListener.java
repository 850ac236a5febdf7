/*
 * Opens LocationPickerActivity when the location label is tapped. It passes the label's left and
 * top position in the content view's coordinates, plus its width. startActivity is used rather
 * than startActivityForResult, so the picker's outcome does not come back through
 * BizSearchActivity.onActivityResult.
 */
package com.lanvedor.biz.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.biz.search.location.LocationPickerActivity;

final class LocationChipClickListener implements View.OnClickListener {
    private final BizSearchActivity activity;
    /**
     * Must be a ViewGroup that contains locationText, because onClick casts it and maps the
     * label's rectangle into its coordinates.
     */
    private final View anchorView;

    LocationChipClickListener(BizSearchActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View view) {
        BizSearchActivity activity = this.activity;
        Rect rect = new Rect();
        activity.locationText.getDrawingRect(rect);
        ((ViewGroup) anchorView).offsetDescendantRectToMyCoords(activity.locationText, rect);
        activity.startActivity(LocationPickerActivity.createIntent(activity, rect.left, rect.top, activity.locationText.getWidth()));
    }
}
