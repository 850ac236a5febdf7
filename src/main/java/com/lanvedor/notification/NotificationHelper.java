package com.lanvedor.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.MessageHolder;

/** The notification of unread messages: refreshed when chats are read elsewhere (e.g. on the web). */
public final class NotificationHelper {
    static final int UNREAD_ID = 1;
    private static volatile NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /** Takes the unread notification away once no chat has unread messages. */
    public void refresh(boolean silent) {
        for (MessageHolder holder : ChatInfoCache.getInstance().getAllChatInfos()) {
            if (holder.unreadCount > 0) {
                return;
            }
        }
        NotificationManager manager = (NotificationManager) AppContextHolder.INSTANCE.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(UNREAD_ID);
    }
}
