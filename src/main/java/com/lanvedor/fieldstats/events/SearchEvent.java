package com.lanvedor.fieldstats.events;

/** A GIF search started: by which provider, and of which kind (1 load, 2 colour matters, 3 plain). */
public final class SearchEvent {
    public String provider;
    public int searchType;

    @Override
    public String toString() {
        return "SearchEvent" + " provider=" + provider + " searchType=" + searchType;
    }
}
