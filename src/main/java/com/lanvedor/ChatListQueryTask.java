package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.OutgoingMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat list for the browser (query 1): a row per stored chat with its last and last-read messages, unread count, name and pin time.
 */
final class ChatListQueryTask extends WebQueryTask {

    ChatListQueryTask(WebClientMessageHandler owner, String id, String from) {
        super(owner, id, from, 1);
    }

    @Override
    List query() {
        List<OutgoingMessage> rows = new ArrayList<>();
        for (Jid jid : owner.chatListStore.getChats()) {
            rows.add(owner.createMessage(jid, 0));
        }
        return rows;
    }
}
