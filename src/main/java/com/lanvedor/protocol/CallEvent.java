package com.lanvedor.protocol;

/**
 * A call stanza that the call manager reads itself: its sender, call id and the node.
 */
public final class CallEvent {
    public final String from;
    public final String callId;
    public final ProtocolNode node;

    public CallEvent(String from, String callId, ProtocolNode node) {
        this.from = from;
        this.callId = callId;
        this.node = node;
    }
}
