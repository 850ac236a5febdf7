/*
 * Makes the header progress bar visible in indeterminate mode, which shows activity without a
 * level; the determinate task switches it back.
 */
package com.lanvedor;

import android.view.View;

final class ShowIndeterminateProgressTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        ShowIndeterminateProgressTask(ConversationsFragment.HeaderHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            holder.fragment.progressBar.setVisibility(View.VISIBLE);
            holder.fragment.progressBar.setIndeterminate(true);
        }
    }
