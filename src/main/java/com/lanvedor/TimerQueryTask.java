package com.lanvedor;

import com.lanvedor.protocol.query.TimerQuery;
import java.util.Collections;
import java.util.List;

/**
 * The disappearing-messages timer of a chat (query 40); chats here have none (0).
 */
final class TimerQueryTask extends WebQueryTask {
    final TimerQuery query;

    TimerQueryTask(WebClientMessageHandler owner, TimerQuery query, String id, String from) {
        super(owner, id, from, 40);
        this.query = query;
    }

    @Override
    List query() {
        return Collections.singletonList(0);
    }
}
