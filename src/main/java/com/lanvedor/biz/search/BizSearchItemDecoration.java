/*
 * Draws the list's dividers like DividerItemDecoration but gives the last row zero offsets, so no
 * divider space follows the final result.
 */
package com.lanvedor.biz.search;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class BizSearchItemDecoration extends DividerItemDecoration {
    final BizSearchActivity activity;

    BizSearchItemDecoration(BizSearchActivity activity, Context context, int orientation) {
        super(context, orientation);
        this.activity = activity;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the current item count. For example, with 5 results
        // the row at position 4 gets an empty rect.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (position == itemCount - 1) {
            rect.set(0, 0, 0, 0);
        } else {
            super.getItemOffsets(rect, view, parent, state);
        }
    }
}
