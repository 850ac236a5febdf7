package com.lanvedor.fieldstats.events;

/** A trending GIF list was asked for. */
public final class ResultLoadEvent {
    public int providerId;

    @Override
    public String toString() {
        return "ResultLoadEvent" + " providerId=" + providerId;
    }
}
