package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A system message that declines a payment request this account received.
 */
public final class DeclinePaymentMessage extends ProtocolMessage {
    public String paymentMessageId;

    public DeclinePaymentMessage(MessageKey key, long timestamp) {
        super(key, timestamp);
    }
}
