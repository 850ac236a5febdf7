package com.lanvedor;

import com.lanvedor.util.Callback;
import com.lanvedor.util.Log;

/** Told that the read (13) or played (9) receipt the web client asked for went out. */
final class PlayedReceiptTask implements Callback<Integer> {
    final WebClientMessageHandler owner;
    final int status;

    PlayedReceiptTask(WebClientMessageHandler owner, int status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void accept(Integer sent) {
        Log.i("app/xmpp/recv/qr_action_receipt sent " + status);
        owner.qrSession.touch();
    }
}
