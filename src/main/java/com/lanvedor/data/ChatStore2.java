package com.lanvedor.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvedor.protocol.ProtocolMessage;

import java.util.Collections;

/**
 * The chats' side of a status change: it keeps the chat's current message in step, and its
 * main-thread handler tells the message observers what the data thread changed (what 2: a status
 * changed, arg1 the old one; what 10: only a recipient's receipt was added).
 */
public final class ChatStore2 {
    private static volatile ChatStore2 instance;
    public final Handler handler;
    private final ChatInfoCache chatInfoCache;

    private ChatStore2(ChatInfoCache chatInfoCache, final MessageNotifier notifier) {
        this.chatInfoCache = chatInfoCache;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ProtocolMessage message = (ProtocolMessage) msg.obj;
                if (msg.what == 2) {
                    notifier.onStatusChanged(message, msg.arg1);
                } else if (msg.what == 10) {
                    notifier.onReceiptsChanged(Collections.singletonList(message), Collections.emptyMap());
                }
            }
        };
    }

    public static ChatStore2 getInstance() {
        if (instance == null) {
            synchronized (ChatStore2.class) {
                if (instance == null) {
                    instance = new ChatStore2(ChatInfoCache.getInstance(), MessageNotifier.INSTANCE);
                }
            }
        }
        return instance;
    }

    /** The message changed in another way than its status (change 16: its payment); observers are told. */
    public void updateMessage(final ProtocolMessage message, int change) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageNotifier.INSTANCE.onMessageUpdated(message);
            }
        });
    }

    /** The chat list shows the new status when this message is its chat's current one. */
    public void updateMessageStatus(ProtocolMessage message, int oldStatus) {
        chatInfoCache.updateCurrentMessage(message);
    }
}
