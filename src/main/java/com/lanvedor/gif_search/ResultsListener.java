package com.lanvedor.gif_search;

/** Told each time a result list has taken in a page or a failure. */
public interface ResultsListener {
    void onResultsChanged(GifSearchResults results);
}
