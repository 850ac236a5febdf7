/*
 * Runs on behalf of a Conversation.GifSent owner: it clears the conversation's pending action and
 * hides its panel when one exists and is showing.
 */
package com.lanvedor;

final class ConversationCleanupTask implements Runnable {
    private final Conversation.GifSent owner;

    ConversationCleanupTask(Conversation.GifSent owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Conversation.GifSent owner = this.owner;
        owner.conversation.pendingAction = null;
        if (owner.conversation.panel != null && owner.conversation.panel.isShowing()) {
            owner.conversation.panel.setShowing(false);
        }
    }
}
