package com.lanvedor;

/**
 * Posted when the list screen's content is ready: tells the list it can take focus.
 */
final class ListReadyRunnable implements Runnable {
    private final ListChatActivity activity;

    ListReadyRunnable(ListChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.listView.focusableViewAvailable(activity.listView);
    }
}
