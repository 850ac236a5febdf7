package com.lanvedor;

final class ConversationSubCallbackB implements MediaLoader.Callback {
    private final Conversation$8 owner;

    ConversationSubCallbackB(Conversation$8 owner) {
        this.owner = owner;
    }

    @Override // com.lanvedor.MediaLoader.Callback
    public final void onResult(MediaResult result, boolean z) {
        // Applies the result to the outer conversation; the boolean argument is ignored.
        Conversation.applyMediaResult(this.owner.this$0, result);
    }
}
