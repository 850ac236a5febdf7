/*
 * Callbacks for attachment to a pager, for page selection, and for the view whose elevation tracks
 * scrolling.
 */
package com.lanvedor.picker;

import android.view.View;

public interface PickerListener {
    void onAttach(PickerPager pickerPager);
    void onPageSelected(int position);
    View getView();
}
