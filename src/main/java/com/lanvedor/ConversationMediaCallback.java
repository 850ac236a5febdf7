/*
 * Media-load callback that reports each loaded result to the conversation together with the
 * timestamp fixed at construction.
 */
package com.lanvedor;

final class ConversationMediaCallback implements MediaLoader.Callback {
    private final Conversation conversation;
    private final long timestamp;

    ConversationMediaCallback(Conversation conversation, long timestamp) {
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    @Override // com.lanvedor.MediaLoader.Callback
    public final void onResult(MediaResult result, boolean flag) {
        // The loader's boolean flag is not read.
        this.conversation.onMediaLoaded(this.timestamp, result);
    }
}
