package com.lanvedor;

final class ConversationReadMoreGroupInfoCallback implements ReadMoreTextView.OnReadMoreClickListener {
    private final Conversation conversation;

    ConversationReadMoreGroupInfoCallback(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // com.lanvedor.ReadMoreTextView.OnReadMoreClickListener
    public final boolean onReadMoreClick() {
        Conversation conversation = this.conversation;
        GroupChatInfo.open(conversation.contact, conversation);
        // Returning true reports the read-more click as handled once group info is opened.
        return true;
    }
}
