package com.lanvedor.protocol;

/** One location fix of a participant: whose (rawJid), when, and where. */
public final class LocationRecord {
    public String rawJid;
    public long timestamp;
    public double latitude;
    public double longitude;
    public float accuracy;
}
