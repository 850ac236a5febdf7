package com.lanvedor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread for the parts of the app that answer server replies.
 */
public final class ChatCallbacks {
    private static volatile ChatCallbacks instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ChatCallbacks getInstance() {
        if (instance == null) {
            synchronized (ChatCallbacks.class) {
                if (instance == null) {
                    instance = new ChatCallbacks();
                }
            }
        }
        return instance;
    }

    public void runOnUi(Runnable runnable) {
        post(runnable);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void execute(Runnable runnable) {
        post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /** Shows a toast on the main thread (duration Toast.LENGTH_SHORT 0 or LENGTH_LONG 1). */
    public void showToast(int messageId, int duration) {
        post(() -> DialogToastActivity.GlobalUi.getInstance().showToast(messageId, duration));
    }

    /** As showToast, for a caller on the UI thread: shown at once. */
    public void showUiToast(int messageId, int duration) {
        DialogToastActivity.GlobalUi.getInstance().showToast(messageId, duration);
    }
}
