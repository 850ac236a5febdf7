/*
 * Logs, hides the header progress bar and changes the status icon to the backup error drawable.
 * GONE removes the bar from the layout entirely, whereas INVISIBLE would keep its space.
 */
package com.lanvedor;

import android.view.View;
import com.lanvedor.R;
import com.lanvedor.util.Log;

final class ShowNothingTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        ShowNothingTask(ConversationsFragment.HeaderHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            Log.i("conversations-gdrive-observer/set-message/show-nothing");
            holder.fragment.progressBar.setVisibility(View.GONE);
            holder.fragment.statusIcon.setImageResource(R.drawable.ic_chats_backup_error);
        }
    }
