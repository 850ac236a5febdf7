package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.FeaturePayload;

/** A feature the web client uses for a chat (code 162): the chat keeps the feature it asked for. */
final class FeatureActionTask implements Runnable {
    final WebClientMessageHandler owner;
    final FeaturePayload payload;
    final Jid jid;
    final String from;
    final String id;

    FeatureActionTask(WebClientMessageHandler owner, FeaturePayload payload, Jid jid, String from, String id) {
        this.owner = owner;
        this.payload = payload;
        this.jid = jid;
        this.from = from;
        this.id = id;
    }

    @Override
    public void run() {
        owner.preferences.edit().putString("web_feature_" + jid.rawString, payload.name).commit();
        owner.acknowledge(from, id);
    }
}
