/*
 * Shows a group invite by putting the group's subject in the message text view, using one layout
 * for both sides. The subject is set in the constructor and set again on every bind.
 */
package com.lanvedor.conversationrow;

import android.content.Context;

import com.lanvedor.R;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.GroupInviteMessage;

/**
 * Row of a group-invite message: the group's subject; a tap on it (the chat list's item click)
 * opens the invite.
 */
public final class ConversationRowGroupInvite extends ConversationRow {
    private final TextEmojiLabel subjectView;

    public ConversationRowGroupInvite(Context context, GroupInviteMessage message) {
        super(context, message);
        this.subjectView = (TextEmojiLabel) findViewById(R.id.message_text);
        subjectView.setText(message.subject);
    }

    @Override
    public final void bindMessage(ProtocolMessage message, boolean force) {
        super.bindMessage(message, force);
        // The cast means only GroupInviteMessage instances may be bound to this row; any other
        // message throws ClassCastException.
        subjectView.setText(((GroupInviteMessage) message).subject);
    }

    @Override
    protected final int getIncomingLayoutId() {
        return R.layout.conversation_row_group_invite;
    }

    @Override
    protected final int getOutgoingLayoutId() {
        return R.layout.conversation_row_group_invite;
    }
}
