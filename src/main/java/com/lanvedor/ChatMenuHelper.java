package com.lanvedor;

import android.app.Activity;
import android.content.Intent;

import com.lanvedor.util.Log;

/**
 * Hands what a chat menu produced to other apps.
 */
public final class ChatMenuHelper {
    private static volatile ChatMenuHelper instance;

    public static ChatMenuHelper getInstance() {
        if (instance == null) {
            synchronized (ChatMenuHelper.class) {
                if (instance == null) {
                    instance = new ChatMenuHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Offers the intent through a chooser with the title; when no app takes it, the screen shows
     * the error. The flag asks for a result, which the export does not.
     */
    public void startChooser(Intent intent, Activity activity, ChatLifecycleHelper lifecycleHelper, String title, boolean forResult) {
        Intent chooser = Intent.createChooser(intent, title);
        try {
            if (forResult) {
                activity.startActivityForResult(chooser, 0);
            } else {
                activity.startActivity(chooser);
            }
        } catch (android.content.ActivityNotFoundException e) {
            Log.w("chatmenu/chooser/no app " + e);
            lifecycleHelper.showError(R.string.activity_not_found);
        }
    }
}
