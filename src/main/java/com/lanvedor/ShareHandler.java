/*
 * A lazily created singleton that builds a plain-text ACTION_SEND intent carrying the invite
 * string and wraps it in a chooser titled with tell_a_friend.
 */
package com.lanvedor;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells a friend about the app: the system's share sheet with the invite text.
 */
public final class ShareHandler {
    private static volatile ShareHandler instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static ShareHandler getInstance() {
        if (instance == null) {
            synchronized (ShareHandler.class) {
                if (instance == null) {
                    instance = new ShareHandler();
                }
            }
        }
        return instance;
    }

    public void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.tell_a_friend_text));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.tell_a_friend)));
    }
}
