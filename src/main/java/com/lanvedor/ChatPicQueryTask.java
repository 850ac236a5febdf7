package com.lanvedor;

import java.util.Collections;
import java.util.List;

/**
 * The chat photos (query 36); the phone keeps none, so none is listed.
 */
final class ChatPicQueryTask extends WebQueryTask {

    ChatPicQueryTask(WebClientMessageHandler owner, String id, String from) {
        super(owner, id, from, 36);
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
