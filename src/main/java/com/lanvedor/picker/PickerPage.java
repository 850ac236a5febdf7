/*
 * Contract for one picker page: a tag that identifies it within the pager adapter, creation and
 * teardown of its view, and scroll listeners attached to its content.
 */
package com.lanvedor.picker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface PickerPage {
    String getPageTag();

    View createView(ViewGroup viewGroup, int position);

    void destroyView(ViewGroup viewGroup, int position, View view);

    void addScrollListener(RecyclerView.OnScrollListener scrollListener);

    void removeScrollListener(RecyclerView.OnScrollListener scrollListener);
}
