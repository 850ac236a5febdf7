package com.lanvedor;

/**
 * The weights and thresholds of the contact ranking, read from the server's properties by AppProps.
 * The saturation thresholds are per window (1, 7, 28 and 84 days) and must not be zero.
 */
public final class RankingConfig {
    public double event2Weight = 1.0d;
    public double event5Weight = 1.0d;
    public double ratioWeight = 1.0d;
    public double saturation1 = 10.0d;
    public double saturation7 = 50.0d;
    public double saturation28 = 150.0d;
    public double saturation84 = 300.0d;
    public double recencyWeight = 1.0d;
    public double freshnessWeight = 1.0d;
    public double mediaWeight = 1.0d;
    public double extraWeight = 1.0d;
    public double receivedWeight = 1.0d;
    public double sentWeight = 1.0d;
    public double relatedWeight = 1.0d;
    public double affinityScale = 1.0d;
}
