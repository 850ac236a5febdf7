package com.lanvedor.conversationrow;

import android.content.Context;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;

/**
 * A text message: its body above the time and tick.
 */
public class ConversationRowText extends ConversationRow {
    private final TextView messageText;

    public ConversationRowText(Context context, FMessageText message) {
        super(context, message);
        this.messageText = (TextView) findViewById(R.id.message_text);
        updateText();
    }

    private void updateText() {
        messageText.setText(getFMessage().getText());
    }

    @Override
    public void bindMessage(ProtocolMessage message, boolean force) {
        boolean changed = message != getFMessage();
        super.bindMessage(message, force);
        if (force || changed) {
            updateText();
        }
    }

    @Override
    protected int getIncomingLayoutId() {
        return R.layout.conversation_row_text_left;
    }

    @Override
    protected int getOutgoingLayoutId() {
        return R.layout.conversation_row_text_right;
    }
}
