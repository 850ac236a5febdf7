/*
 * Builds a media message from a snapshot and sends it to a single chat as a deferred task.
 */
package com.lanvedor;

final class SendMediaRunnable implements Runnable {

    private final VoiceMessagingService service;
    private final com.lanvedor.jid.Jid jid;
    private final MediaDataSnapshot message;

    SendMediaRunnable(VoiceMessagingService service, com.lanvedor.jid.Jid jid, MediaDataSnapshot message) {
        this.service = service;
        this.jid = jid;
        this.message = message;
    }

    @Override
    public final void run() {
        VoiceMessagingService service = this.service;
        com.lanvedor.jid.Jid jid = this.jid;
        MediaDataSnapshot message = this.message;
        // The factory builds the message from the jid and snapshot with a null third argument and
        // false, and the sender then sends the result.
        service.messageSender.send(service.messageFactory.create(jid, message, null, false));
    }
}
