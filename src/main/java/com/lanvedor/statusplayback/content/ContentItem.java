package com.lanvedor.statusplayback.content;

/**
 * A playable entry in status playback, implemented here by both message items and ad items.
 */
public interface ContentItem {
    boolean canNavigate(boolean z);

    String describe();

    String getLabel();

    String getLink();

    boolean isPlayable();

    void onExit(int i);

    void onPause();

    void recordView(int i);
}
