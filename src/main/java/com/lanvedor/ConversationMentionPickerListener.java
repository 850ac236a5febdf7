/*
 * Switches the send button background when the mention picker opens or closes.
 */
package com.lanvedor;

import com.lanvedor.R;

final class ConversationMentionPickerListener implements MentionPickerView.VisibilityListener {
    private final Conversation conversation;

    ConversationMentionPickerListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // com.lanvedor.MentionPickerView.VisibilityListener
    public final void onVisibilityChanged(boolean shown) {
        // While the picker is shown the expanded-bottom drawable is used; once hidden, the
        // conversation supplies the background through getSendButtonBackground(2).
        this.conversation.setSendButtonBackground(shown ? R.drawable.ib_new_expanded_bottom : this.conversation.getSendButtonBackground(2));
    }
}
