package com.lanvedor;

import android.app.Activity;
import android.content.Intent;

import com.lanvedor.jid.Jid;

/**
 * Opens the chat screen of a jid. The chat screen is named by its class name, "com.lanvedor.Conversation".
 */
public final class ConversationLauncher {
    private static volatile ConversationLauncher instance;

    public static ConversationLauncher getInstance() {
        if (instance == null) {
            synchronized (ConversationLauncher.class) {
                if (instance == null) {
                    instance = new ConversationLauncher();
                }
            }
        }
        return instance;
    }

    public void open(Activity activity, Jid jid) {
        Intent chat = new Intent().setClassName(activity, "com.lanvedor.Conversation");
        chat.putExtra("jid", jid.rawString);
        activity.startActivity(chat);
    }
}
