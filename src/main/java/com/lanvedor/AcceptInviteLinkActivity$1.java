package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.ChatsNotifier;

/**
 * Hears the chats change while the invite screen is open: once the joined group's chat is there,
 * AcceptLinkRunnable opens it on the main thread.
 */
final class AcceptInviteLinkActivity$1 implements ChatsNotifier.Listener {
    final AcceptInviteLinkActivity this$0;

    AcceptInviteLinkActivity$1(AcceptInviteLinkActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onChatChanged(Jid jid) {
        if (jid.equals(this$0.groupJid)) {
            this$0.uiHandler.post(new AcceptLinkRunnable(this));
        }
    }
}
