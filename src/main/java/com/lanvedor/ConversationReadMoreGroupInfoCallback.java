/*
 * Read-more handler that opens group chat info for the conversation's contact and reports the
 * click as handled by returning true.
 */
package com.lanvedor;

final class ConversationReadMoreGroupInfoCallback implements ReadMoreTextView.ReadMoreClickListener {
    private final Conversation conversation;

    ConversationReadMoreGroupInfoCallback(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // com.lanvedor.ReadMoreTextView.ReadMoreClickListener
    public final boolean onReadMoreClick() {
        Conversation conversation = this.conversation;
        GroupChatInfo.start(conversation.contact, conversation, null);
        return true;
    }
}
