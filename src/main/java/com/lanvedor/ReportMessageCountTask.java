/*
 * Logs a field-stats event that holds the number of stored messages in the message's chat, tagged
 * with the given event id. The count is taken when the task runs, and a count of zero or less logs
 * nothing, so no event with an empty count is sent.
 */
package com.lanvedor;

import com.lanvedor.fieldstats.events.MessageCountEvent;
import com.lanvedor.protocol.ProtocolMessage;

final class ReportMessageCountTask
implements Runnable {
    private final ChatActivity activity;
    private final Integer eventId;
    private final ProtocolMessage message;

    ReportMessageCountTask(ChatActivity activity, Integer eventId, ProtocolMessage protocolMessage) {
        this.activity = activity;
        this.eventId = eventId;
        this.message = protocolMessage;
    }

    @Override
    public final void run() {
        MessageCountEvent event = new MessageCountEvent();
        event.eventId = this.eventId;
        int count = this.activity.messageStore.countMessages(this.message.key.remoteJid);
        // Only report when there is something to count
        if (count > 0) {
            event.messageCount = (long) count;
            this.activity.fieldStats.logEvent(event);
        }
    }
}
