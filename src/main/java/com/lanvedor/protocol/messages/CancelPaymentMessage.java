package com.lanvedor.protocol.messages;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * A system message that cancels a payment request this account sent.
 */
public final class CancelPaymentMessage extends ProtocolMessage {
    public String paymentMessageId;
    public Jid targetJid;

    public CancelPaymentMessage(MessageKey key, long timestamp) {
        super(key, timestamp);
    }

    public void setTargetJid(Jid jid) {
        targetJid = jid;
    }
}
