package com.lanvedor;

import java.util.Collections;
import java.util.List;

/**
 * The chats deleted on the phone (query 37); none are kept once deleted.
 */
final class DeleteQueryTask extends WebQueryTask {

    DeleteQueryTask(WebClientMessageHandler owner, String id, String from) {
        super(owner, id, from, 37);
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
