package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A system message that cancels a payment request this account sent.
 */
public final class CancelPaymentMessage extends ProtocolMessage {
    public String paymentMessageId;

    public CancelPaymentMessage(MessageKey key, long timestamp) {
        super(key, timestamp);
    }
}
