/*
 * Immutable bundle of ten doubles handed around as one value. The constructor only copies its
 * arguments in order, with no checks or defaults, so callers must pass them in exactly the
 * declared order.
 */
package com.lanvedor;

/**
 * The server's weights for scoring a chat's messages in a session (AppProps' score values), taken
 * as one set.
 */
public final class ScoringConfig {
    public final double timeOffset;
    public final double durationExponent;
    public final double timeExponent;
    public final double consumeExponent;
    public final double skipFactor;
    public final double viewExponent;
    public final double viewedChatMultiplier;
    public final double specialTypeMultiplier;
    public final double rankOneMultiplier;
    public final double rankThreeMultiplier;

    /**
     * All ten parameters are doubles, so swapping two arguments still compiles but changes the
     * scoring; match each one against the field list.
     */
    public ScoringConfig(double timeOffset, double durationExponent, double timeExponent, double consumeExponent, double skipFactor, double viewExponent, double viewedChatMultiplier, double specialTypeMultiplier, double rankOneMultiplier, double rankThreeMultiplier) {
        this.timeOffset = timeOffset;
        this.durationExponent = durationExponent;
        this.timeExponent = timeExponent;
        this.consumeExponent = consumeExponent;
        this.skipFactor = skipFactor;
        this.viewExponent = viewExponent;
        this.viewedChatMultiplier = viewedChatMultiplier;
        this.specialTypeMultiplier = specialTypeMultiplier;
        this.rankOneMultiplier = rankOneMultiplier;
        this.rankThreeMultiplier = rankThreeMultiplier;
    }
}
