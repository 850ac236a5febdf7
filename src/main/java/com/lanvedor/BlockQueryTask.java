/*
 * Answers the web client's query type 18 with the block list: query() returns the blocked raw jids
 * copied into a new list.
 */
package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * The block list (query 18).
 */
final class BlockQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    BlockQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 18);
        this.query = query;
    }

    @Override
    List query() {
        return new ArrayList<>(BlockListManager.getInstance().getBlocked());
    }
}
