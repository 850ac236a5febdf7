package com.lanvedor;

import com.lanvedor.protocol.query.AdminQuery;
import java.util.Collections;
import java.util.List;

/**
 * The admins of a group (query 39): the creator of a group made here is its admin.
 */
final class AdminQueryTask extends WebQueryTask {
    final AdminQuery query;

    AdminQueryTask(WebClientMessageHandler owner, String id, AdminQuery query, String from) {
        super(owner, id, from, 39);
        this.query = query;
    }

    @Override
    List query() {
        ChatMediaHelper.Me me = owner.myAccount.getMe();
        return me == null || owner.groupManager.getParticipants(query.jid).isEmpty() ? Collections.emptyList()
                : Collections.singletonList(me.jid);
    }
}
