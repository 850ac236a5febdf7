/*
 * Logs, then makes the header progress bar visible in determinate mode, so later setProgress calls
 * show a fill level instead of a looping animation.
 */
package com.lanvedor;

import android.view.View;
import com.lanvedor.util.Log;

final class ShowDeterminateProgressTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        ShowDeterminateProgressTask(ConversationsFragment.HeaderHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            Log.i("conversations-gdrive-observer/set-message/show-determinate");
            holder.fragment.progressBar.setVisibility(View.VISIBLE);
            holder.fragment.progressBar.setIndeterminate(false);
        }
    }
