/*
 * A live-location callback for one web-client location subscription, created for a subscribe query
 * and registered with LiveLocationManager. After the base class has handled each event, the
 * started flag decides the reply. Before start, the subscription answer carries only the duration.
 * Once started, each location update becomes a ParticipantLocationTask on the handler's background
 * executor.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.location.LocationCallbackBase;
import com.lanvedor.protocol.query.LocationQuery;

import java.util.Collections;
import java.util.HashMap;

final class ParticipantLocationCallback extends LocationCallbackBase {
    final WebClientMessageHandler owner;
    final String messageId;
    final LocationQuery request;

    ParticipantLocationCallback(WebClientMessageHandler owner, Jid jid, boolean live, String messageId, LocationQuery locationQuery) {
        super(jid, live);
        this.owner = owner;
        this.messageId = messageId;
        this.request = locationQuery;
    }

    @Override
    public final void onLocationUpdate(int count) {
        super.onLocationUpdate(count);
        if (this.started) {
            this.owner.backgroundExecutor.execute(new ParticipantLocationTask(this, count, this.messageId, this.request));
        }
    }

    @Override
    public final void onSubscribed(int durationMs) {
        super.onSubscribed(durationMs);
        if (!this.started) {
            HashMap<String, String> map = new HashMap<>();
            // Integer division cuts milliseconds to whole seconds, so 90,500 becomes "90".
            map.put("duration", Long.toString(durationMs / 1000));
            this.owner.messagingClient.sendQueryResultWithMeta(this.messageId, Collections.emptyList(), 29, false, null, null, map);
        }
    }
}
