/*
 * Detaches the fragment's header view from its list and sets the field to null so no stale
 * reference remains, but does nothing once the activity is finishing.
 */
package com.lanvedor;

import android.app.Activity;

final class HeaderRemoveTask implements Runnable {

    private final ConversationsFragment.HeaderHolder holder;

    private final Activity activity;

    HeaderRemoveTask(ConversationsFragment.HeaderHolder holder,
            Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            holder.fragment.listView.removeHeaderView(holder.fragment.headerView);
            holder.fragment.headerView = null;
        }
    }
}
