package com.lanvedor;

import com.lanvedor.jid.Jid;
import java.util.Collections;
import java.util.List;
import shared.util.helper.common.AppUtils;

/**
 * Whether a jid is a user of the service (code 41): the jid when it is a user jid.
 */
final class JidQueryTask extends WebQueryTask {
    final Jid jid;

    JidQueryTask(WebClientMessageHandler owner, String id, Jid jid, String from) {
        super(owner, id, from, 41);
        this.jid = jid;
    }

    @Override
    List query() {
        return AppUtils.isUserJid(jid) ? Collections.singletonList(jid) : Collections.emptyList();
    }
}
