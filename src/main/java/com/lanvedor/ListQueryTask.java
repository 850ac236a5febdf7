/*
 * Builds the rows for a web query over the chat list: it walks every chat in the owner's chat list
 * store and turns each chat of the requested kind into an outgoing message.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.OutgoingMessage;
import com.lanvedor.protocol.query.ListQuery;
import java.util.ArrayList;
import java.util.List;

/**
 * The chats of the chat list of one kind (query 31 groups, 32 broadcast lists).
 */
final class ListQueryTask extends WebQueryTask {
    final ListQuery query;

    ListQueryTask(WebClientMessageHandler owner, ListQuery query, String id, int type, String from) {
        super(owner, id, from, type);
        this.query = query;
    }

    @Override
    List query() {
        List<OutgoingMessage> rows = new ArrayList<>();
        for (Jid jid : owner.chatListStore.getChats()) {
            // Type 31 keeps group chats; any other type keeps only broadcast jids, so type 32
            // drops both groups and one-to-one chats.
            if (type == 31 ? jid.isGroup() : jid.type == Jid.BROADCAST) {
                rows.add(owner.createMessage(jid, 0));
            }
        }
        return rows;
    }
}
