/*
 * Asks the activity's widget updater to update, using the context its context provider holds when
 * the task runs.
 */
package com.lanvedor;

final class ChatRefreshTask
implements Runnable {
    private final ChatActivity activity;

    ChatRefreshTask(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        this.activity.widgetUpdater.update(this.activity.contextProvider.context);
    }
}
