/*
 * Growing list of GIF results for one query: setResults appends a page and notifies listeners, and
 * getItem asks hasMoreResults for the next page once access reaches the last quarter, at most once
 * per page.
 */
package com.lanvedor.gif_search;

import com.lanvedor.util.Checks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class GifSearchResults {
    public boolean complete;
    String query;
    ArrayList<ResultsListener> listeners = new ArrayList();
    final List<GifResult> items = new ArrayList();
    private boolean exhausted;

    protected abstract boolean hasMoreResults(String query);

    public final int size() {
        return this.items.size();
    }

    public final GifResult getItem(int index) {
        boolean requested = false;
        // Once three quarters of the list is reached, ask for more results
        if (((double) (index + 1)) >= ((double) size()) * 0.75d && !this.exhausted) {
            // Example: with 20 items, index 14 gives 15 >= 15 and triggers; on an empty list any
            // index triggers and items.get then throws IndexOutOfBoundsException.
            if (this.complete || hasMoreResults(this.query)) {
                requested = true;
            }
            // A false reply leaves exhausted false, so the next near-end access asks again.
            this.exhausted = requested;
        }
        return this.items.get(index);
    }

    /**
     * Appends rather than replaces; null results still update complete and query and notify
     * listeners.
     */
    public final void setResults(String query, Collection<GifResult> results, boolean complete) {
        Checks.checkThread();
        this.complete = complete;
        if (results != null) {
            this.items.addAll(results);
        }
        this.query = query;
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((ResultsListener) iterator.next()).onResultsChanged(this);
        }
        this.exhausted = false;
    }
}
