/*
 * Holds one web-client group request with its session and stores. When the server answers through
 * onResult, the code is recorded in the QR session and sent back under the request's iq id. The
 * group fields are public for other code to read; onResult itself uses only iqKey, qrSession and
 * the code.
 */
package com.lanvedor;

import com.lanvedor.am.QrSession;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageService;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.IqKey;

import java.util.List;

/**
 * A group request of the web client (leave 16, subject 17, remove 30, promote 91, demote 92,
 * restrict 159, announce 161): when the server answers, the code goes back to the browser.
 */
public class RowRequest implements MessageService.GroupRequest {
    final QrSession qrSession;
    final GroupManager groupManager;
    final ConversationObservers groupCache;
    public final Jid groupJid;
    public final String subject;
    public final List<String> participants;
    /**
     * Not final, unlike the other fields, so the type can be changed after construction.
     */
    public int requestType;
    public final IqKey iqKey;

    public RowRequest(QrSession qrSession, GroupManager groupManager, ConversationObservers groupCache, Jid groupJid, String subject,
            List<String> participants, int requestType, IqKey iqKey) {
        this.qrSession = qrSession;
        this.groupManager = groupManager;
        this.groupCache = groupCache;
        this.groupJid = groupJid;
        this.subject = subject;
        this.participants = participants;
        this.requestType = requestType;
        this.iqKey = iqKey;
    }

    @Override
    public void onResult(int code, String createdId) {
        // Recorded before it is sent, so the session already holds the code when the reply goes
        // out; createdId is not passed on.
        qrSession.recordResponse(iqKey.id, code);
        MessageTransport.getInstance().sendStatus(iqKey.id, code);
    }
}
