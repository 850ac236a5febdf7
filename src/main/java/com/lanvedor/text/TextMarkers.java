package com.lanvedor.text;

/** Invisible marks put around texts that the app writes into a message's place. */
public final class TextMarkers {
    /** Put at both ends of a fixed text: a word joiner, which shows nothing and keeps the text's direction. */
    public static final String wrapMarker = "\u2060";

    private TextMarkers() {
    }
}
