package com.lanvedor;

import com.lanvedor.data.Contact;
import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the chat list with their participants (query 33).
 */
final class ParticipantsQueryTask extends WebQueryTask {

    ParticipantsQueryTask(WebClientMessageHandler owner, String id, String from) {
        super(owner, id, from, 33);
    }

    @Override
    List query() {
        List<Contact> rows = new ArrayList<>();
        rows.addAll(owner.groupInfoStore.getGroups());
        return rows;
    }
}
