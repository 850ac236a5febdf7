/*
 * A Runnable that the handler puts on its background executor after it has stored the pending
 * group and its creation message. run builds a GroupCreatePictureTask from the handler's clock, QR
 * session, stores and observers, together with this request's group jid, subject, participants and
 * IqKey, and hands it to the task queue's createGroup.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.GroupAction;
import com.lanvedor.protocol.IqKey;

import java.util.List;

final class GroupCreateTask implements Runnable {
    final WebClientMessageHandler owner;
    final Jid groupJid;
    final GroupAction action;
    final List participants;
    final IqKey iqKey;

    GroupCreateTask(WebClientMessageHandler webClientMessageHandler, Jid jid, GroupAction groupAction, List list, IqKey iqKey) {
        this.owner = webClientMessageHandler;
        this.groupJid = jid;
        this.action = groupAction;
        this.participants = list;
        this.iqKey = iqKey;
    }

    @Override
    public final void run() {
        GroupCreatePictureTask groupCreatePictureTask = new GroupCreatePictureTask(this, this.owner.clock, this.owner.qrSession,
                this.owner.messageRepository, this.owner.groupManager, this.owner.messageBuilderFactory, this.owner.groupCache,
                this.groupJid, this.action.subject, this.participants, this.iqKey);
        this.owner.groupTaskQueue.createGroup(groupCreatePictureTask);
    }
}
