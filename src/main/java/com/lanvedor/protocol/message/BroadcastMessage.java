package com.lanvedor.protocol.message;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A message sent to a broadcast list; each recipient's chat keeps its own copy.
 */
public class BroadcastMessage extends ProtocolMessage {
    public BroadcastMessage(MessageKey key, long timestamp) {
        super(key, timestamp);
    }
}
