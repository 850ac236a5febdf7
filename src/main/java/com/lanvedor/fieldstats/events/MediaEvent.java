package com.lanvedor.fieldstats.events;

/** A media message's result in a session: its media type and origin, the result and the action. */
public final class MediaEvent {
    public long sessionId;
    public int mediaType;
    public long result;
    public int mediaOrigin;
    public int actionType;

    @Override
    public String toString() {
        return "MediaEvent" + " sessionId=" + sessionId + " mediaType=" + mediaType + " result=" + result
                + " mediaOrigin=" + mediaOrigin + " actionType=" + actionType;
    }
}
