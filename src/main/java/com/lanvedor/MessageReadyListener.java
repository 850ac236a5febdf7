/*
 * Receives a finished media message as an untyped result, casts it, and posts a MessageStatusTask
 * to the activity's main handler so the status update runs on that handler's thread.
 */
package com.lanvedor;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.ResultCallback;

final class MessageReadyListener
implements ResultCallback {
    private final ChatActivity activity;

    MessageReadyListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onResult(Object object) {
        MediaMessage mediaMessage = (MediaMessage) object;
        this.activity.mainHandler.post(new MessageStatusTask(this.activity, mediaMessage));
    }
}
