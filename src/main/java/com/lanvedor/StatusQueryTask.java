/*
 * Answers a web-client status query from the owner's chat info cache alone, without going to the
 * server; the base task is given type 11.
 */
package com.lanvedor;

import com.lanvedor.data.MessageHolder;
import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * The status text a contact set (query 11), as the chat info cache keeps it.
 */
final class StatusQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    StatusQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 11);
        this.query = query;
    }

    @Override
    List query() {
        MessageHolder holder = owner.chatInfoCache.getChatInfo(query.jid);
        // A chat missing from the cache and a cached chat with no status text both give an empty
        // list, never a list holding null.
        String status = holder == null ? null : holder.statusText;
        return status == null ? Collections.emptyList() : Collections.singletonList(status);
    }
}
