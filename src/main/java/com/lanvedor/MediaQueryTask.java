/*
 * Answers a web query for one chat's messages. It reads a page from the owner's message repository
 * at the query's jid and cursor, keeps either all of it or only the media, and returns the rows.
 */
package com.lanvedor;

import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.OutgoingMessage;
import com.lanvedor.protocol.ProtocolMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * The media messages of a chat (query 4), or all its messages with withAll (query 23).
 */
final class MediaQueryTask extends WebQueryTask {
    final OutgoingMessage query;
    final boolean withAll;

    MediaQueryTask(WebClientMessageHandler owner, OutgoingMessage query, boolean withAll, String id, String from) {
        // The query type comes from withAll: true gives 23 and false gives 4.
        super(owner, id, from, withAll ? 23 : 4);
        this.query = query;
        this.withAll = withAll;
    }

    @Override
    List query() {
        List<ProtocolMessage> rows = new ArrayList<>();
        // 50 is passed as the page size and the filter runs afterwards, so a media-only query may
        // return fewer rows than were read, or none.
        for (ProtocolMessage message : owner.messageRepository.getChatMessages(query.jid, query.cursor, 50)) {
            if (withAll || MessageTypes.isMedia(message.type)) {
                rows.add(message);
            }
        }
        return rows;
    }
}
