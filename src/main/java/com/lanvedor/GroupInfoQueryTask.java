package com.lanvedor;

import com.lanvedor.data.Contact;
import com.lanvedor.protocol.OutgoingMessage;
import java.util.Collections;
import java.util.List;

/**
 * A group as a contact (query 14), none when it is not a group of the chat list.
 */
final class GroupInfoQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    GroupInfoQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 14);
        this.query = query;
    }

    @Override
    List query() {
        Contact group = owner.groupInfoStore.getGroup(query.jid);
        return group == null ? Collections.emptyList() : Collections.singletonList(group);
    }
}
