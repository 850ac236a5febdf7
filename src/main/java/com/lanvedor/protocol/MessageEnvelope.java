package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

/**
 * What the stanza around a received message says of it: its key, its time and, in a group, who
 * sent it. A message built from the body takes these last, through applyTo.
 */
public final class MessageEnvelope {
    public final ProtocolMessage.MessageKey key;
    public final Long timestamp;
    /** The sender in a group chat; null in a one-to-one chat. */
    public final Jid participant;

    public MessageEnvelope(ProtocolMessage.MessageKey key, Long timestamp, Jid participant) {
        this.key = key;
        this.timestamp = timestamp;
        this.participant = participant;
    }

    public void applyTo(ProtocolMessage message) {
        if (participant != null) {
            message.setRemoteResource(participant);
        }
    }
}
