/*
 * Gathers up to PER_CHAT messages from each chat that ChatListStore lists, in that order, into one
 * list. It sends the list as the reply to query id with type 27, then acknowledges the request to
 * its sender.
 */
package com.lanvedor.messaging;

import com.lanvedor.AckSender;
import com.lanvedor.data.MessageRepository;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.ArrayList;
import java.util.List;

/** The first messages of every chat for a browser that just logged in (query 27 without a cursor). */
public final class LoadMessagesTask implements Runnable {
    static final int PER_CHAT = 20;
    final MessageScheduler scheduler;
    final String id;
    final String from;

    public LoadMessagesTask(MessageScheduler scheduler, String id, String from) {
        this.scheduler = scheduler;
        this.id = id;
        this.from = from;
    }

    @Override
    public void run() {
        List<ProtocolMessage> messages = new ArrayList<>();
        for (com.lanvedor.jid.Jid jid : com.lanvedor.data.ChatListStore.getInstance().getChats()) {
            // The null cursor reads each chat from its start. With 3 chats the reply holds at most
            // 60 messages.
            messages.addAll(MessageRepository.getInstance().getChatMessages(jid, null, PER_CHAT));
        }
        scheduler.transport.sendQueryResult(id, messages, 27);
        // The ack goes out only after the query result has been handed to the transport.
        AckSender.getInstance().sendAck(id, from, "web");
    }
}
