/*
 * Adapts the platform's item-click callback to the list screen: each tap goes to the activity's
 * onListItemClick, with the parent cast to ListView.
 */
package com.lanvedor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Hands taps on the list screen's rows to the screen.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final ListChatActivity activity;

    ListItemClickListener(ListChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds only while this listener is set on a ListView; any other AdapterView
        // would throw ClassCastException here.
        activity.onListItemClick((ListView) parent, view, position, id);
    }
}
