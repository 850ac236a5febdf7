package com.lanvedor.statusplayback.content;

/**
 * A playable entry in status playback, implemented here by both message items and ad items.
 */
public interface ContentItem {
    boolean canNavigate(boolean forward);

    String describe();

    String getLabel();

    String getLink();

    boolean isPlayable();

    void onExit(int exitCause);

    void onPause();

    void recordView(int tabIndex);

    /** The page tells its item whether it is the one playing; items that keep no such state ignore it. */
    default void setActive(boolean active) {
    }
}
