/*
 * Shows system text as a centered row, using one divider layout whichever side the message came
 * from. The text is set after the base row is built and again on every bind and refresh. It
 * prefers systemText over the message's own text, and the row never names a sender.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageSystem;

/**
 * A system line in the middle of the chat, such as a date or a group change.
 */
public class ConversationRowDivider extends ConversationRow {
    private final TextView messageText;

    public ConversationRowDivider(Context context, FMessageSystem message) {
        super(context, message);
        this.messageText = (TextView) findViewById(R.id.message_text);
        updateText();
    }

    private void updateText() {
        FMessageSystem message = (FMessageSystem) getFMessage();
        messageText.setText(message.systemText != null ? message.systemText : message.getText());
    }

    @Override
    public void bindMessage(ProtocolMessage message, boolean force) {
        // super runs first so that getFMessage already returns the new message when updateText
        // reads it.
        super.bindMessage(message, force);
        updateText();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateText();
    }

    /**
     * Final, so no subclass can turn the sender header back on; the base onContactChanged
     * therefore never refreshes a divider.
     */
    @Override
    protected final boolean shouldShowSenderName() {
        return false;
    }

    @Override
    protected int getIncomingLayoutId() {
        return R.layout.conversation_row_divider;
    }

    @Override
    protected int getOutgoingLayoutId() {
        return R.layout.conversation_row_divider;
    }
}
