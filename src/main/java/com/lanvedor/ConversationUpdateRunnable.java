/*
 * Starts a queued voice note and updates the conversation's current note, list offset, scroll
 * position and progress to match.
 */
package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;

final class ConversationUpdateRunnable implements Runnable {
    private final Conversation conversation;
    private final VoiceNotePlayer state;
    private final FMessageAudio receipt;
    private final ProtocolMessage message;

    ConversationUpdateRunnable(Conversation conversation, VoiceNotePlayer player, FMessageAudio receiptEnvelope, ProtocolMessage protocolMessage) {
        this.conversation = conversation;
        this.state = player;
        this.receipt = receiptEnvelope;
        this.message = protocolMessage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        VoiceNotePlayer player = this.state;
        FMessageAudio receiptEnvelope = this.receipt;
        ProtocolMessage protocolMessage = this.message;
        // Nothing happens while any voice note is playing or the conversation is hidden.
        if (VoiceNotePlayer.isAnyPlaying() || !conversation.visible) {
            return;
        }
        if (conversation.useEarpiece) {
            // The earpiece route is set before playback starts.
            player.routeToEarpiece();
        }
        player.start();
        // The started note becomes the current one before the list is adjusted.
        conversation.currentVoiceNote = receiptEnvelope;
        int position = conversation.getMessagePosition(receiptEnvelope);
        int loaded = conversation.adapter.getLoadedCount(conversation.adapter);
        // Shrink the offset so the playing message falls inside the loaded range
        if (conversation.messageOffset > 0 && position > loaded) {
            // Example: an offset of 10, position 25 and 20 loaded rows bring the offset down to 5.
            conversation.messageOffset -= position - loaded;
            conversation.adapter.notifyDataSetChanged();
        }
        // The message is revealed only when auto-scroll is on and the user is not scrolling.
        if (conversation.autoScroll && !conversation.isUserScrolling()) {
            conversation.revealMessage(protocolMessage);
        }
        // The note's progress is updated with -1 once playback has started.
        conversation.updateVoiceNoteProgress(receiptEnvelope, -1);
    }
}
