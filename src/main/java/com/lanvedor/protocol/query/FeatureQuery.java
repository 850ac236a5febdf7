package com.lanvedor.protocol.query;

import com.lanvedor.protocol.OutgoingMessage;

/** A web client's query payload of its own kind; the common fields are OutgoingMessage's. */
public class FeatureQuery extends OutgoingMessage {
}
