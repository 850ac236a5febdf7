package com.lanvedor;

/** The server did not answer the status text the web client set: the browser hears 408. */
public final class OnTimeoutCallback implements Runnable {
    final WebClientMessageHandler owner;
    final String id;

    OnTimeoutCallback(WebClientMessageHandler owner, String id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        owner.qrSession.recordResponse(id, 408);
        owner.messagingClient.sendStatus(id, 408);
    }
}
