/*
 * Handler callback that ignores the message contents and lets MediaView.onHandlerMessage decide
 * whether the message counts as handled.
 */
package com.lanvedor;

import android.os.Handler;
import android.os.Message;

final class MessageHandlerCallback implements Handler.Callback {
    private final MediaView mediaView;

    MessageHandlerCallback(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final boolean handleMessage(Message message) {
        return mediaView.onHandlerMessage();
    }
}
