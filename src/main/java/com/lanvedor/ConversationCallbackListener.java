/*
 * Passes voice-note playback progress to the conversation and flags the player once the
 * conversation has handled an update.
 */
package com.lanvedor;

import com.lanvedor.protocol.messages.FMessageAudio;

final class ConversationCallbackListener implements VoiceNotePlayer.ProgressListener {
    private final Conversation conversation;
    private final FMessageAudio receipt;
    private final VoiceNotePlayer state;

    ConversationCallbackListener(Conversation conversation, FMessageAudio receiptEnvelope, VoiceNotePlayer player) {
        this.conversation = conversation;
        this.receipt = receiptEnvelope;
        this.state = player;
    }

    @Override // com.lanvedor.VoiceNotePlayer.ProgressListener
    public final void onProgress(int i) {
        Conversation conversation = this.conversation;
        FMessageAudio receiptEnvelope = this.receipt;
        VoiceNotePlayer player = this.state;
        // Progress is offered only while the conversation is visible, and the flag is set only
        // when onVoiceNoteProgress returns true, so a hidden conversation or a declined update
        // leaves progressHandled as it was.
        if (conversation.visible && conversation.onVoiceNoteProgress(receiptEnvelope, i, player.duration)) {
            player.progressHandled = true;
        }
    }
}
