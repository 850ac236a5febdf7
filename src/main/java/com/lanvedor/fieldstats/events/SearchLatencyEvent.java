package com.lanvedor.fieldstats.events;

/** How long a GIF provider took to answer a search, with the keyboard and app languages. */
public final class SearchLatencyEvent {
    public int providerId;
    public long latencyMs;
    public String keyboardLanguage;
    public String appLanguage;

    @Override
    public String toString() {
        return "SearchLatencyEvent" + " providerId=" + providerId + " latencyMs=" + latencyMs + " keyboardLanguage=" + keyboardLanguage + " appLanguage=" + appLanguage;
    }
}
