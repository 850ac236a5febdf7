package com.lanvedor.invites;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.ChatsNotifier;

/**
 * Hears the chats change while the invite screen is open: the joined group's own chat changing
 * opens it (ConversationChangedRunnable); another chat changing opens it once the chat list holds
 * the group (ConversationsChangedRunnable). Both run on the main thread.
 */
final class ViewGroupInviteActivity$1 implements ChatsNotifier.Listener {
    final ViewGroupInviteActivity this$0;

    ViewGroupInviteActivity$1(ViewGroupInviteActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onChatChanged(Jid jid) {
        if (this$0.groupJid == null) {
            return;
        }
        if (jid.equals(this$0.groupJid)) {
            this$0.uiHandler.post(new ConversationChangedRunnable(this));
        } else {
            this$0.uiHandler.post(new ConversationsChangedRunnable(this));
        }
    }
}
