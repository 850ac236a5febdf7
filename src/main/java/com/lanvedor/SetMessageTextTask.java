/*
 * Sets the header title to text and the subtitle to subText, so one Runnable changes both views
 * together on whichever thread runs it.
 */
package com.lanvedor;

final class SetMessageTextTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        private final String text;

        private final String subText;

        SetMessageTextTask(ConversationsFragment.HeaderHolder holder,
                String text,
                String subText) {
            this.holder = holder;
            this.text = text;
            this.subText = subText;
        }

        @Override
        public final void run() {
            holder.fragment.titleView.setText(text);
            holder.fragment.subtitleView.setText(subText);
        }
    }
