/*
 * Holds one conversation reference in a public final field.
 */
package com.lanvedor;

public final class ConversationHolder {
    public final Conversation conversation;

    ConversationHolder(Conversation conversation) {
        this.conversation = conversation;
    }
}
