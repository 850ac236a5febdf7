/*
 * Answers a web-client participant query with the group manager's list for the queried jid, or an
 * empty list when the group is unknown.
 */
package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import java.util.List;

/**
 * The participants of a group (query 6).
 */
final class GroupQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    GroupQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 6);
        this.query = query;
    }

    @Override
    List query() {
        return owner.groupManager.getParticipants(query.jid);
    }
}
