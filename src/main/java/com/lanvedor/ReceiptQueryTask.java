package com.lanvedor;

import com.lanvedor.protocol.OutgoingMessage;
import com.lanvedor.protocol.query.ReceiptEntry;
import java.util.ArrayList;
import java.util.List;

/**
 * The newest receipt of each message of the chat from the query message on (query 13).
 */
final class ReceiptQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    ReceiptQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 13);
        this.query = query;
    }

    @Override
    List query() {
        List<ReceiptEntry> rows = new ArrayList<>();
        owner.collectLatestReceipts(query.jid, query.fromMe, query.messageId, 0L, rows);
        return rows;
    }
}
