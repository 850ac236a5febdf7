package com.lanvedor;

import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Log;

/**
 * Sends the media messages of the user again.
 */
public final class AppSessionManager {
    private static volatile AppSessionManager instance;

    public static AppSessionManager getInstance() {
        if (instance == null) {
            synchronized (AppSessionManager.class) {
                if (instance == null) {
                    instance = new AppSessionManager();
                }
            }
        }
        return instance;
    }

    /** Puts a media message whose transfer failed on the wire again. */
    public void uploadMedia(MediaMessage message, boolean retry, boolean notify) {
        Log.i("app/session/upload " + message.key);
        MessageTransport.getInstance().onMessage(message.key);
    }

    /** Starts an activity from a screen's context. */
    public void startActivity(android.content.Context context, android.content.Intent intent) {
        context.startActivity(intent);
    }

    /** Opens a web address in the app that handles it. */
    public void openUri(android.content.Context context, android.net.Uri uri) {
        startActivity(context, new android.content.Intent(android.content.Intent.ACTION_VIEW, uri));
    }
}
