/*
 * Detaches a given global layout listener from the conversation list's view tree observer when
 * run.
 */
package com.lanvedor;

import android.view.ViewTreeObserver;

final class ConversationRemoveLayoutListenerRunnable implements Runnable {
    private final Conversation conversation;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    ConversationRemoveLayoutListenerRunnable(Conversation conversation, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        this.conversation = conversation;
        this.listener = onGlobalLayoutListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.listener;
        // The observer is fetched at run time rather than stored, so the listener is removed from
        // whichever observer the list view holds then; removeGlobalOnLayoutListener is the older
        // name of removeOnGlobalLayoutListener.
        conversation.listView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }
}
