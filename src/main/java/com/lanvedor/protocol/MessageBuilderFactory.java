package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

import java.util.List;

/** Builds the system messages the app stores for its own events. */
public final class MessageBuilderFactory {
    private static volatile MessageBuilderFactory instance;

    public static MessageBuilderFactory getInstance() {
        if (instance == null) {
            synchronized (MessageBuilderFactory.class) {
                if (instance == null) {
                    instance = new MessageBuilderFactory();
                }
            }
        }
        return instance;
    }

    /** The "group created" message of a new group, with the send state (2 sent, 3 failed). */
    public ProtocolMessage createGroupCreationMessage(Jid groupJid, long timestamp, int status, String subject, List<Jid> participants) {
        ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(groupJid, true, "create-" + timestamp), timestamp, 11);
        message.setStatus(status);
        message.setText(subject);
        message.recipients = participants;
        return message;
    }
}
