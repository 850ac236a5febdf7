package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * The pending group invites (query 19); the phone keeps none, so none is listed.
 */
final class InviteQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    InviteQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 19);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
