package com.lanvedor;

/** The status text the web client set was taken: it becomes this account's status, and the browser hears 200. */
public final class OnSuccessCallback implements Runnable {
    final WebClientMessageHandler owner;
    final String id;
    final String text;

    OnSuccessCallback(WebClientMessageHandler owner, String id, String text) {
        this.owner = owner;
        this.id = id;
        this.text = text;
    }

    @Override
    public void run() {
        owner.preferences.edit().putString("my_current_status", text).apply();
        owner.qrSession.recordResponse(id, 200);
        owner.messagingClient.sendStatus(id, 200);
    }
}
