package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.ChatsNotifier;

/**
 * Hears the chats change while the invite screen is open: once the joined group's chat is there,
 * AcceptLinkRunnable opens it on the main thread.
 */
final class AcceptInviteChatListener implements ChatsNotifier.Listener {
    final AcceptInviteLinkActivity activity;

    AcceptInviteChatListener(AcceptInviteLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChatChanged(Jid jid) {
        if (jid.equals(activity.groupJid)) {
            activity.uiHandler.post(new AcceptLinkRunnable(this));
        }
    }
}
