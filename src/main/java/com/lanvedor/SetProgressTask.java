/*
 * Moves the header progress bar to x and sets the title and subtitle, so one posted task updates
 * all three views together.
 */
package com.lanvedor;

final class SetProgressTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        private final int x;

        private final String title;

        private final String subtitle;

        SetProgressTask(ConversationsFragment.HeaderHolder holder,
                int x,
                String title,
                String subtitle) {
            this.holder = holder;
            this.x = x;
            this.title = title;
            this.subtitle = subtitle;
        }

        @Override
        public final void run() {
            // x goes straight to setProgress, so it uses the bar's own scale, and ProgressBar
            // clamps it between zero and its max.
            holder.fragment.progressBar.setProgress(x);
            holder.fragment.titleView.setText(title);
            holder.fragment.subtitleView.setText(subtitle);
        }
    }
