/*
 * Reports the outcome of a group-creation request that came from the web client. Both onCreated
 * and onFailure clear the group's pending mark in GroupManager, so the group stops waiting either
 * way. Each then records the result code in the QR session under the request's iq id and sends
 * that same code to the browser. Only onFailure also stores a group-creation message built from
 * the subject and participants, stamped with the clock's current time.
 */
package com.lanvedor;

import com.lanvedor.am.QrSession;
import com.lanvedor.core.Clock;
import com.lanvedor.data.MessageRepository;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.protocol.MessageBuilderFactory;
import com.lanvedor.util.Log;

import java.util.List;

/**
 * A group that the web client asked to create, sent to the server: when the server created it
 * the group stops waiting and the browser hears 200; when not, a failed creation message is
 * stored and the browser hears the code.
 */
public class GroupCreateBase {
    final Clock clock;
    final QrSession qrSession;
    final MessageRepository messageRepository;
    final GroupManager groupManager;
    final MessageBuilderFactory messageBuilderFactory;
    final ConversationObservers conversationObservers;
    public final Jid groupJid;
    public final String subject;
    public final List participants;
    /**
     * Its id is the request id under which both the QR session and the browser receive the result
     * code.
     */
    public final IqKey iqKey;

    public GroupCreateBase(Clock clock, QrSession qrSession, MessageRepository messageRepository, GroupManager groupManager,
            MessageBuilderFactory messageBuilderFactory, ConversationObservers conversationObservers, Jid groupJid, String subject,
            List participants, IqKey iqKey) {
        this.clock = clock;
        this.qrSession = qrSession;
        this.messageRepository = messageRepository;
        this.groupManager = groupManager;
        this.messageBuilderFactory = messageBuilderFactory;
        this.conversationObservers = conversationObservers;
        this.groupJid = groupJid;
        this.subject = subject;
        this.participants = participants;
        this.iqKey = iqKey;
    }

    public void onCreated(String id) {
        Log.i("groupcreate/created " + groupJid + " " + id);
        groupManager.markCreated(groupJid);
        // A successful creation always reports 200; onFailure passes the server's code along the
        // same two paths.
        qrSession.recordResponse(iqKey.id, 200);
        MessageTransport.getInstance().sendStatus(iqKey.id, 200);
    }

    public void onFailure(int code) {
        Log.w("groupcreate/failed " + groupJid + " " + code);
        groupManager.markCreated(groupJid);
        // The failure is also kept in the chat itself, so the stored message carries the subject
        // and the participant list the user asked for.
        messageRepository.addMessage(messageBuilderFactory.createGroupCreationMessage(groupJid, clock.currentTimeMillis(), 3, subject, participants));
        qrSession.recordResponse(iqKey.id, code);
        MessageTransport.getInstance().sendStatus(iqKey.id, code);
    }
}
