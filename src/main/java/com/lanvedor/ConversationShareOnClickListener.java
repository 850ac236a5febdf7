/*
 * Starts a payment flow from the attach popup, putting the chat jid on the intent and, when a
 * message is quoted, that quote's details.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.Intent;
import android.view.View;

import com.lanvedor.R;
import com.lanvedor.jid.Jid;

final class ConversationShareOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationShareOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.attachPopup.dismiss();
        Jid jid = conversation.contact.jid;
        boolean isRequest = conversation.isPaymentRequestReply();
        // The kind of intent built depends on whether the quoted message is a payment request
        // being answered.
        Intent intent = conversation.paymentIntents.createIntent(conversation, isRequest);
        intent.putExtra("extra_jid", jid.rawString);
        // With no quoted message only the chat jid is sent.
        if (conversation.quotedMessage != null) {
            intent.putExtra("extra_conversation_message_type", 2);
            intent.putExtra("extra_receiver_jid", StorageFormatter.toRawString(conversation.quotedMessage.getSenderJid()));
            intent.putExtra("extra_quoted_msg_row_id", conversation.quotedMessage.rowId);
            // For a reply to a payment request, the request key, transaction id and preset amount
            // are sent, and the quote is cleared from the screen, from the static per-jid map and
            // from the field.
            if (conversation.isPaymentRequestReply()) {
                intent.putExtra("extra_request_message_key", conversation.quotedMessage.key.id);
                intent.putExtra("extra_request_transaction_id", conversation.quotedMessage.paymentInfo.id);
                intent.putExtra("extra_payment_preset_amount", conversation.quotedMessage.paymentInfo.amount.toString());
                conversation.quotedMessageView.setVisibility(View.GONE);
                conversation.setSendButtonBackground(R.drawable.ib_new_round);
                Conversation.quotedMessages.remove(jid);
                // putExtra replaces the row id set above, so a request reply reaches the payment
                // screen with row id 0.
                intent.putExtra("extra_quoted_msg_row_id", 0);
                conversation.quotedMessage = null;
            }
        }
        // The activity starts only after any quote clearing above has finished.
        conversation.startActivity(intent);
    }
}
