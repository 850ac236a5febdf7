/*
 * Wallpaper load callback that hands each loaded result to Conversation.applyMediaResult for the
 * owner's conversation, without reading the flag.
 */
package com.lanvedor;

final class ConversationSubCallbackA implements MediaLoader.Callback {
    private final Conversation.WallpaperLoad owner;

    ConversationSubCallbackA(Conversation.WallpaperLoad owner) {
        this.owner = owner;
    }

    @Override // com.lanvedor.MediaLoader.Callback
    public final void onResult(MediaResult result, boolean flag) {
        Conversation.applyMediaResult(this.owner.conversation, result);
    }
}
