/*
 * Interface for messages that can be copied under a new message key.
 */
package com.lanvedor.protocol.message;

import com.lanvedor.protocol.ProtocolMessage;

public interface MessageCopier {
    ProtocolMessage copyWithKey(ProtocolMessage.MessageKey newKey);
}
