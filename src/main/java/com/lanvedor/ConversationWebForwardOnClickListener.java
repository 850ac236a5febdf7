/*
 * Accepts the spam banner's not-spam choice: hides the banner, marks the contact as not spam, and
 * queues a web forward job carrying the contact's jid when possible.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.view.View;

import com.lanvedor.jid.Jid;
import com.lanvedor.jobqueue.job.SendWebForwardJob;
import com.lanvedor.messaging.WebForwarder;
import com.lanvedor.util.Checks;

final class ConversationWebForwardOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationWebForwardOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.hideSpamBanner();
        // The not-spam mark stays even when no forward job is queued below.
        conversation.spamReporter.markNotSpam(Checks.checkNotNull(conversation.contact.jid));
        WebForwarder forwarder = conversation.messageForwarder;
        Jid jid = conversation.contact.jid;
        // Forwarded to the web client only while its session is active
        if (!forwarder.webSession.isActive() || jid == null) {
            return;
        }
        // The same id names the job and is placed inside the forward data.
        String id = forwarder.idGenerator.nextId();
        forwarder.jobManager.addJob(new SendWebForwardJob(id, forwarder.webSession.connection.webPeer, StorageFormatter.buildForwardData(id, jid.rawString, null, null)));
    }
}
