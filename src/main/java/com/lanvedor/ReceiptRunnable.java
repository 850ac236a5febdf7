/*
 * Applies status 1 to an audio message and refreshes its chat when the store reports a change.
 */
package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;

final class ReceiptRunnable implements Runnable {

    private final VoiceRecordingController recorder;
    private final FMessageAudio receipt;

    ReceiptRunnable(VoiceRecordingController recorder, FMessageAudio receipt) {
        this.recorder = recorder;
        this.receipt = receipt;
    }

    @Override
    public final void run() {
        VoiceRecordingController recorder = this.recorder;
        ProtocolMessage message = this.receipt;
        // The chat is refreshed only when updateStatus returns true, so a call that changes
        // nothing triggers no refresh for the message's remote jid.
        if (recorder.messageStore.updateStatus(message, 1)) {
            recorder.chatUpdater.onChatUpdated(message.key.remoteJid);
        }
    }
}
