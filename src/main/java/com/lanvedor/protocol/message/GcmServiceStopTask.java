/*
 * Runnable that stops GcmFGService with the context of the owning MessageSender's application.
 */
package com.lanvedor.protocol.message;

import com.lanvedor.service.GcmFGService;

final class GcmServiceStopTask implements Runnable {
    private final MessageSender owner;

    GcmServiceStopTask(MessageSender owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GcmFGService.stop(owner.application.context);
    }
}
