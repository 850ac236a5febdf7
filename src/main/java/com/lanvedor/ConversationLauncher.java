package com.lanvedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvedor.core.AppContextHolder;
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

    /** Opens the chat from no screen of its own (a chat that closed itself); the flags start it in a new task, over what it had on top. */
    public void open(Jid jid, boolean newTask, boolean clearTop) {
        Context context = AppContextHolder.INSTANCE.context;
        Intent chat = new Intent().setClassName(context, "com.lanvedor.Conversation").putExtra("jid", jid.rawString);
        chat.addFlags((newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0) | (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0));
        context.startActivity(chat);
    }
}
