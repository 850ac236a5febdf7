package com.lanvedor.fieldstats.events;

/** A GIF search that came back without results. */
public final class EmptyResultsEvent {
    public int providerId;
    public String keyboardLanguage;
    public String appLanguage;

    @Override
    public String toString() {
        return "EmptyResultsEvent" + " providerId=" + providerId + " keyboardLanguage=" + keyboardLanguage + " appLanguage=" + appLanguage;
    }
}
