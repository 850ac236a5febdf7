package com.lanvedor;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Who sees this account's status updates (0 contacts, 1 only the jids, 2 all but the jids), kept
 * in the preferences; then the browser hears 200.
 */
final class SetStatusPrivacyTask implements Runnable {
    final WebClientMessageHandler owner;
    final int mode;
    final ArrayList<String> jids;
    final String id;

    SetStatusPrivacyTask(WebClientMessageHandler owner, int mode, ArrayList<String> jids, String id) {
        this.owner = owner;
        this.mode = mode;
        this.jids = jids;
        this.id = id;
    }

    @Override
    public void run() {
        owner.preferences.edit().putInt("status_distribution", mode)
                .putString("status_jids", jids == null ? "" : TextUtils.join(",", jids)).commit();
        owner.qrSession.recordResponse(id, 200);
        owner.messagingClient.sendStatus(id, 200);
    }
}
