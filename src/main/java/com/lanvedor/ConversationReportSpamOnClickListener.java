/*
 * Opens the report-spam dialog for the conversation's contact.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.util.Checks;

final class ConversationReportSpamOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationReportSpamOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // The dialog receives the contact jid, passed through Checks.checkNotNull, and the source
        // label "chat".
        conversation.showDialogFragment(ReportSpamDialogFragment.newInstance(Checks.checkNotNull(conversation.contact.jid), "chat"));
    }
}
