package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.ReceiptEnvelope;

final class ReceiptRunnable implements Runnable {

    private final VoiceRecordingController recorder;
    private final ReceiptEnvelope receipt;

    ReceiptRunnable(VoiceRecordingController recorder, ReceiptEnvelope receipt) {
        this.recorder = recorder;
        this.receipt = receipt;
    }

    @Override
    public final void run() {
        VoiceRecordingController recorder = this.recorder;
        ProtocolMessage message = this.receipt;
        // The chat is notified only when updateMessageStatus returns true. Otherwise nothing
        // further happens.
        if (recorder.messageStore.updateMessageStatus(message, 1)) {
            recorder.chatUpdater.notifyChatUpdated(message.key.remoteJid);
        }
    }
}
