package com.lanvedor;

import android.app.Activity;

/**
 * Same steps as HeaderRemoveTask: remove the header unless the activity is finishing, then clear
 * the field.
 */
final class HeaderRemoveTask2 implements Runnable {
        private final ConversationsFragment.HeaderHolder holder;

        private final Activity activity;

        HeaderRemoveTask2(ConversationsFragment.HeaderHolder holder,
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
