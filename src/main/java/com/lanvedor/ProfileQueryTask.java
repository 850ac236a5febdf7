package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * The profile photo of a chat (query 17); the phone keeps none, so none is listed.
 */
final class ProfileQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    ProfileQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 17);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
