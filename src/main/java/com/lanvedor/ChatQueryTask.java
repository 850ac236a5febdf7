/*
 * Answers the web client's single-chat query, type 22, by building one row through the owner's
 * createMessage for the jid carried by the incoming query.
 */
package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * One chat row (query 22).
 */
final class ChatQueryTask extends WebQueryTask {
    /**
     * The incoming request; only its jid is read.
     */
    final OutgoingMessage query;

    ChatQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 22);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.singletonList(owner.createMessage(query.jid, 0));
    }
}
