/*
 * Runs on the job queue and first asks BegalBor.BlueTi whether to withhold the receipts. For each
 * message id it builds a key in the chat, then either sets the local status to 13 directly or
 * sends a receipt with status 13. When a receipt is sent, the status stored is the one the sender
 * passes back.
 */
package com.lanvedor.jobqueue.job;

import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.data.ReadReceiptSender;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.jobqueue.Job;
import com.lanvedor.protocol.ProtocolMessage;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalBor;

/**
 * Sends the read receipts of received messages of one chat, unless the mod's privacy hook
 * withholds them; the messages are marked read here either way.
 */
public final class SendReadReceiptJob extends Job {
    public final String jid;
    public final String participant;
    public final String[] messageIds;
    public final long timestamp;

    public SendReadReceiptJob(Jid jid, Jid participant, String[] messageIds, long timestamp) {
        // Jids are kept as raw strings and parsed again in run; a null participant stays null.
        this.jid = jid.rawString;
        this.participant = participant == null ? null : participant.rawString;
        this.messageIds = messageIds;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        boolean withheld = BegalBor.BlueTi(this);
        Jid chat = JidFactory.getInstance().fromString(jid);
        for (String id : messageIds) {
            final ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chat, false, id);
            if (withheld) {
                MessageStatusUpdater.getInstance().updateStatusAsync(key, 13, null);
            } else {
                // The callback stores whatever status the sender passes back, which need not be
                // 13.
                ReadReceiptSender.getInstance().send(key, 13, status -> MessageStatusUpdater.getInstance().updateStatusAsync(key, status, null));
            }
        }
    }
}
