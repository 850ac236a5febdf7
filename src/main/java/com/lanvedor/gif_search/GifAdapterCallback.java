package com.lanvedor.gif_search;

/** Told when a GIF grid's load has ended: with results (maybe none), or failed. */
public interface GifAdapterCallback {
    void onResultsLoaded(boolean hasResults);
}
