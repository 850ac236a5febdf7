/*
 * Carries a web-client group creation through the GroupCreateBase flow and keeps the
 * GroupCreateTask that built it in owner. GroupCreateTask fills the constructor from the handler's
 * shared collaborators and from the request, then queues this object through createGroup. When the
 * base flow reports the new group id, onCreated writes a log line and then passes the id on to the
 * base handling.
 */
package com.lanvedor;

import com.lanvedor.am.QrSession;
import com.lanvedor.core.Clock;
import com.lanvedor.data.MessageRepository;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.protocol.MessageBuilderFactory;
import com.lanvedor.util.Log;

import java.util.List;

final class GroupCreatePictureTask extends GroupCreateBase {
    final GroupCreateTask owner;

    GroupCreatePictureTask(GroupCreateTask groupCreateTask, Clock clock, QrSession qrSession, MessageRepository messageRepository,
            GroupManager groupManager, MessageBuilderFactory messageBuilderFactory, ConversationObservers conversationObservers,
            Jid groupJid, String subject, List participants, IqKey iqKey) {
        super(clock, qrSession, messageRepository, groupManager, messageBuilderFactory, conversationObservers, groupJid, subject, participants, iqKey);
        this.owner = groupCreateTask;
    }

    @Override
    public final void onCreated(String id) {
        Log.i("app/xmpp/recv/qr_action_set_group create group TODO add picture");
        super.onCreated(id);
    }
}
