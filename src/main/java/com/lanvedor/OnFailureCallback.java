package com.lanvedor;

/** The status text the web client set was refused: the browser hears the code. */
public final class OnFailureCallback {
    final WebClientMessageHandler owner;
    final String id;

    OnFailureCallback(WebClientMessageHandler owner, String id) {
        this.owner = owner;
        this.id = id;
    }

    public void onFailure(int code) {
        owner.qrSession.recordResponse(id, code);
        owner.messagingClient.sendStatus(id, code);
    }
}
