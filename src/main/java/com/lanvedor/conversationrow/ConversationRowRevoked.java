/*
 * Shows a revoked message as fixed text, chosen by whether the message is outgoing or incoming and
 * wrapped in TextMarkers.wrapMarker on both sides, with a receipt icon on the leading side. The
 * text is built once in the constructor; updateText applies it at construction and again whenever
 * bindMessage gets a new instance or is forced.
 */
package com.lanvedor.conversationrow;

import android.content.Context;

import com.lanvedor.R;
import com.lanvedor.LinkHandler;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.RevokedMessage;
import com.lanvedor.text.TextMarkers;

import indo.begaldev.whatsapp.toolswa.coloring.TickMode;

public final class ConversationRowRevoked extends ConversationRow {
    private final TextEmojiLabel messageText;
    private final CharSequence revokedText;

    public ConversationRowRevoked(Context context, RevokedMessage revokedMessage) {
        super(context, revokedMessage);
        this.messageText = (TextEmojiLabel) findViewById(R.id.message_text);
        // The icon goes on the left in left-to-right layouts and on the right in right-to-left
        // layouts.
        this.messageText.setCompoundDrawablesWithIntrinsicBounds(this.resources.isRtl() ? 0 : R.drawable.message_got_receipt_revoked, 0, this.resources.isRtl() ? R.drawable.message_got_receipt_revoked : 0, 0);
        int textId = revokedMessage.key.fromMe ? R.string.revoked_msg_outgoing : R.string.revoked_msg_incoming;
        // Computed once from the constructor's message and reused on every later bind.
        this.revokedText = TextMarkers.wrapMarker + this.resources.getString(textId) + TextMarkers.wrapMarker;
        updateText();
    }

    private void updateText() {
        // Also makes the text inert, with no link detection, clicks, focus or long presses.
        this.messageText.setText(this.revokedText);
        this.messageText.setLinkHandler(new LinkHandler());
        this.messageText.setAutoLinkMask(0);
        this.messageText.setLinksClickable(false);
        this.messageText.setFocusable(false);
        this.messageText.setClickable(false);
        this.messageText.setLongClickable(false);
    }

    @Override
    protected final int getTickDrawableId(int status) {
        // Only outgoing revoked rows get a tick, and the status value is ignored.
        return getFMessage().key.fromMe ? TickMode.TickStyle(1) : 0;
    }

    @Override
    public final void bindMessage(ProtocolMessage protocolMessage, boolean force) {
        boolean otherMessage = true;
        // This is an identity check, so an equal but separate message instance still triggers
        // updateText.
        if (protocolMessage == getFMessage()) {
            otherMessage = false;
        }
        super.bindMessage(protocolMessage, force);
        if (force || otherMessage) {
            updateText();
        }
    }

    @Override
    protected final boolean shouldShowSenderName() {
        return false;
    }

    @Override
    protected final int getCenteredLayoutId() {
        return R.layout.conversation_row_revoked_left;
    }

    @Override
    protected final int getIncomingLayoutId() {
        return R.layout.conversation_row_revoked_left;
    }

    @Override
    protected final int getOutgoingLayoutId() {
        return R.layout.conversation_row_revoked_right;
    }
}
