package com.lanvedor;

final class ShowIndeterminateProgressTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        ShowIndeterminateProgressTask(ConversationsFragment.HeaderHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            // 0 is View.VISIBLE. The bar animates without a value until a determinate task runs.
            holder.fragment.progressBar.setVisibility(0);
            holder.fragment.progressBar.setIndeterminate(true);
        }
    }
