/*
 * Runnable that answers a web-client message with the live locations of the chat its callback
 * names. On run it reads the owner and jid from the callback, gathers the locations through
 * WebClientMessageHandler and sends them under the stored message id.
 */
package com.lanvedor;

import com.lanvedor.protocol.query.LocationQuery;

/** Sends the browser the live locations of a chat it follows after an update. */
final class ParticipantLocationTask implements Runnable {
    final ParticipantLocationCallback callback;
    final int count;
    final String messageId;
    final LocationQuery request;

    ParticipantLocationTask(ParticipantLocationCallback callback, int count, String messageId, LocationQuery request) {
        this.callback = callback;
        this.count = count;
        this.messageId = messageId;
        this.request = request;
    }

    @Override
    public void run() {
        WebClientMessageHandler owner = callback.owner;
        // The locations are gathered when the task runs, not when it is built, so the browser gets
        // the state after the update that posted this task.
        owner.messagingClient.sendQueryResultWithMeta(messageId, WebClientMessageHandler.getParticipantLocations(owner, callback.jid),
                29, false, null, null, null);
    }
}
