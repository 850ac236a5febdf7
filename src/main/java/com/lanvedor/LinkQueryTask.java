package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * The invite link of a group (query 16); the phone keeps none, so none is listed.
 */
final class LinkQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    LinkQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 16);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
