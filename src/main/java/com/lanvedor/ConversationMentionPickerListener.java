package com.lanvedor;

import com.lanvedor.R;

final class ConversationMentionPickerListener implements MentionPickerView.VisibilityListener {
    private final Conversation conversation;

    ConversationMentionPickerListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // com.lanvedor.MentionPickerView.VisibilityListener
    public final void onVisibilityChanged(boolean z) {
        Conversation conversation = this.conversation;
        // While the picker is shown the expanded background is used; otherwise the background
        // returned for argument 2 is restored.
        conversation.setSendButtonBackground(z ? R.drawable.ib_new_expanded_bottom : conversation.getSendButtonBackground(2));
    }
}
