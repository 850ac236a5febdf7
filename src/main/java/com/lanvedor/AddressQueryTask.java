package com.lanvedor;

import com.lanvedor.protocol.query.AddressQuery;
import java.util.Collections;
import java.util.List;

/**
 * The address of a location a browser asks about (query 34); the phone looks up none.
 */
final class AddressQueryTask extends WebQueryTask {
    final AddressQuery query;

    AddressQueryTask(WebClientMessageHandler owner, AddressQuery query, String id) {
        super(owner, id, null, 34);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
