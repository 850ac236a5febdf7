/*
 * Finishes a web client's request to add participants to a group. On a 200 result, the added ids
 * are turned into jids and appended to the group's stored participants, and then the base
 * request's handling runs.
 */
package com.lanvedor;

import com.lanvedor.am.QrSession;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.IqKey;

import java.util.List;

/** The web client adds participants to a group; the added ones join the group's participants here. */
public final class AddParticipantsTask extends RowRequest {
    public AddParticipantsTask(QrSession qrSession, GroupManager groupManager, ConversationObservers groupCache, Jid groupJid,
            List<String> participants, IqKey iqKey) {
        super(qrSession, groupManager, groupCache, groupJid, null, participants, 14, iqKey);
    }

    @Override
    public void onResult(int code, String createdId) {
        if (code == 200) {
            // Builds a fresh list from the current participants, appends the new ones, and stores
            // the result as a whole through setParticipants.
            java.util.List<Jid> members = new java.util.ArrayList<>(groupManager.getParticipants(groupJid));
            members.addAll(com.lanvedor.jid.JidFactory.getInstance().fromStrings(participants));
            groupManager.setParticipants(groupJid, members);
        }
        // The base handling runs for every code; on 200 it runs only after the participant list
        // has been replaced.
        super.onResult(code, createdId);
    }
}
