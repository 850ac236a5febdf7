/*
 * Condition for the conditional runner that holds only while the conversation reports it is not
 * busy.
 */
package com.lanvedor;

final class ConversationNotBusyCheck implements ConditionalRunner.Condition {
    private final Conversation conversation;

    ConversationNotBusyCheck(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // com.lanvedor.ConditionalRunner.Condition
    public final boolean isSatisfied() {
        return !this.conversation.isBusy();
    }
}
