/*
 * Sends a text caption to a single chat as a deferred task.
 */
package com.lanvedor;

import java.util.Collections;

final class SendCaptionRunnable implements Runnable {

    private final VoiceMessagingService service;
    private final com.lanvedor.jid.Jid jid;
    private final String caption;

    SendCaptionRunnable(VoiceMessagingService service, com.lanvedor.jid.Jid jid, String caption) {
        this.service = service;
        this.jid = jid;
        this.caption = caption;
    }

    @Override
    public final void run() {
        VoiceMessagingService service = this.service;
        com.lanvedor.jid.Jid jid = this.jid;
        String caption = this.caption;
        // The recipient is wrapped in a one-element list. The three nulls and two false flags are
        // passed unchanged to sendText.
        service.messageSender.sendText(Collections.singletonList(jid), caption,
                null, null, null, false, false);
    }
}
