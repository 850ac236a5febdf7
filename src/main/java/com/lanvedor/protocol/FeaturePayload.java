package com.lanvedor.protocol;

/** The body of a web client's feature request; extra needs the extended feature. */
public final class FeaturePayload {
    public String name;
    public String extra;
}
