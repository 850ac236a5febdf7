/*
 * Logs the message, then updates both header text views on whichever thread runs it.
 */
package com.lanvedor;

import com.lanvedor.util.Log;

final class SetMessageWithLogTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        private final String message;

        private final String subMessage;

        SetMessageWithLogTask(ConversationsFragment.HeaderHolder holder,
                String message,
                String subMessage) {
            this.holder = holder;
            this.message = message;
            this.subMessage = subMessage;
        }

        @Override
        public final void run() {
            Log.i("conversations-gdrive-observer/set-message " + message);
            // The pairing is crossed: the title gets subMessage and the subtitle gets message,
            // unlike SetMessageTextTask, which keeps the parameter order.
            holder.fragment.titleView.setText(subMessage);
            holder.fragment.subtitleView.setText(message);
        }
    }
