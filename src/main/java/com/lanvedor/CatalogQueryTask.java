package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * The catalog of a business chat (query 21); the phone keeps none, so none is listed.
 */
final class CatalogQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    CatalogQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 21);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
