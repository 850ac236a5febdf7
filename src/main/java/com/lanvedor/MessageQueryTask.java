package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.List;

/**
 * The messages of a chat before the cursor message (query 27 with a cursor).
 */
final class MessageQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    MessageQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 27);
        this.query = query;
    }

    @Override
    List query() {
        return owner.messageRepository.getChatMessages(query.jid, query.cursor, WebClientMessageHandler.getQueryLimit(System.currentTimeMillis(), true));
    }
}
