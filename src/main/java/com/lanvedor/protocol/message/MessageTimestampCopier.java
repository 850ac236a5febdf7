/*
 * Interface for messages that can be copied with a new key and a new timestamp.
 */
package com.lanvedor.protocol.message;

import com.lanvedor.protocol.ProtocolMessage;

public interface MessageTimestampCopier {
    ProtocolMessage copyWithKeyAndTimestamp(ProtocolMessage.MessageKey newKey, long timestamp);
}
