/*
 * Posts a startup-timing runnable to the front of the main thread's queue so it runs ahead of
 * messages already queued.
 */
package com.lanvedor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ConversationMessagePoster {
    private final Conversation conversation;

    ConversationMessagePoster(Conversation conversation) {
        this.conversation = conversation;
    }

    public final void postAtFrontOfQueue() {
        Conversation conversation = this.conversation;
        Handler handler = new Handler(Looper.getMainLooper());
        // Message.obtain with a runnable makes that runnable the message's callback, so the
        // handler runs it directly.
        Message message = Message.obtain(handler, new ConversationStartTimeRunnable(conversation));
        if (Build.VERSION.SDK_INT >= 16) {
            // An asynchronous message is not held back by synchronization barriers in the queue.
            message.setAsynchronous(true);
        }
        handler.sendMessageAtFrontOfQueue(message);
    }
}
