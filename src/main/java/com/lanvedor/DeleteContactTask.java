package com.lanvedor;

import java.util.Collections;
import java.util.List;

/**
 * A vcard contact deleted on the web (code 43): answered with no rows, the phone book is not changed.
 */
final class DeleteContactTask extends WebQueryTask {

    DeleteContactTask(WebClientMessageHandler owner, String id, String from) {
        super(owner, id, from, 43);
    }

    @Override
    List query() {
        return Collections.emptyList();
    }
}
