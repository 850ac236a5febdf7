/*
 * Closes the current conversation screen, then reopens the chat for the same contact's jid through
 * the chat launcher, with both flags true.
 */
package com.lanvedor;

final class ConversationFinishAltRunnable implements Runnable {
    private final Conversation conversation;

    ConversationFinishAltRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        conversation.finish();
        conversation.chatLauncher.open(conversation.contact.jid, true, true);
    }
}
