package com.lanvedor.protocol.query;

import com.lanvedor.protocol.FeaturePayload;
import com.lanvedor.protocol.OutgoingMessage;

/** A web client's request to use a feature for a chat (jid, raw). */
public final class FeatureRequest extends OutgoingMessage {
    public String jid;
    public FeaturePayload payload;
}
