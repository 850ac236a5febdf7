package com.lanvedor.invites;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.ChatsNotifier;

/**
 * Hears the chats change while the invite screen is open: the joined group's own chat changing
 * opens it (ConversationChangedRunnable); another chat changing opens it once the chat list holds
 * the group (ConversationsChangedRunnable). Both run on the main thread.
 */
final class ViewGroupInviteChatListener implements ChatsNotifier.Listener {
    final ViewGroupInviteActivity activity;

    ViewGroupInviteChatListener(ViewGroupInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChatChanged(Jid jid) {
        if (activity.groupJid == null) {
            return;
        }
        if (jid.equals(activity.groupJid)) {
            activity.uiHandler.post(new ConversationChangedRunnable(this));
        } else {
            activity.uiHandler.post(new ConversationsChangedRunnable(this));
        }
    }
}
