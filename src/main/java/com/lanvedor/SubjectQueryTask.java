/*
 * Answers a web-client subject query from the owner's group info store; the base task is given
 * type 30, and the result holds at most the group's name.
 */
package com.lanvedor;

import com.lanvedor.data.Contact;
import com.lanvedor.protocol.query.SubjectQuery;
import java.util.Collections;
import java.util.List;

/**
 * The subject (name) of a group (query 30).
 */
final class SubjectQueryTask extends WebQueryTask {
    final SubjectQuery query;

    /**
     * Takes from before id, unlike StatusQueryTask, and passes them to the base in id, from order.
     */
    SubjectQueryTask(WebClientMessageHandler owner, SubjectQuery query, String from, String id) {
        super(owner, id, from, 30);
        this.query = query;
    }

    @Override
    List query() {
        Contact group = owner.groupInfoStore.getGroup(query.jid);
        // An unknown group and a group with no name both give an empty list.
        return group == null || group.name == null ? Collections.emptyList() : Collections.singletonList(group.name);
    }
}
