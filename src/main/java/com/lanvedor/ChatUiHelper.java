/*
 * Shows a toast through the application context kept in AppContextHolder, so no activity is
 * needed; the single instance is created lazily under the class lock.
 */
package com.lanvedor;

import android.widget.Toast;

import com.lanvedor.core.AppContextHolder;

/**
 * Shows the chat screens' short messages.
 */
public final class ChatUiHelper {
    private static volatile ChatUiHelper instance;

    public static ChatUiHelper getInstance() {
        if (instance == null) {
            synchronized (ChatUiHelper.class) {
                if (instance == null) {
                    instance = new ChatUiHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The duration goes to Toast.makeText unchanged, so it should be LENGTH_SHORT or LENGTH_LONG.
     */
    public void show(int messageId, int duration) {
        Toast.makeText(AppContextHolder.INSTANCE.context, messageId, duration).show();
    }
}
