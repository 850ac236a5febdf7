package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.OutgoingMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * A full sync of the chat list (query 20): a row per stored chat.
 */
final class SyncQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    SyncQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 20);
        this.query = query;
    }

    @Override
    List query() {
        List<OutgoingMessage> rows = new ArrayList<>();
        for (Jid jid : owner.chatListStore.getChats()) {
            rows.add(owner.createMessage(jid, 1));
        }
        return rows;
    }
}
