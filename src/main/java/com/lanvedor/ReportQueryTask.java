/*
 * Turns a web-client query into a block-list change: query() adds the one queried jid and returns
 * a list holding that same raw jid.
 */
package com.lanvedor;

import com.lanvedor.protocol.query.ReportQuery;
import java.util.Collections;
import java.util.List;

/**
 * A report of a chat as spam (query 38): the chat is blocked.
 */
final class ReportQueryTask extends WebQueryTask {
    final ReportQuery query;

    ReportQueryTask(WebClientMessageHandler owner, String id, ReportQuery query, String from) {
        super(owner, id, from, 38);
        this.query = query;
    }

    @Override
    List query() {
        // The jid goes in as a one-element list with action "add"; the other arguments are passed
        // as null.
        BlockListManager.getInstance().updateBlockList(null, Collections.singletonList(query.jid.rawString), "add", null, null);
        return Collections.singletonList(query.jid.rawString);
    }
}
