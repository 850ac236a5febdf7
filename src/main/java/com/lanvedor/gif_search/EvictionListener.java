package com.lanvedor.gif_search;

/** Told of each value that leaves an EvictionCache. */
public interface EvictionListener {
    void onEvicted(Object item);
}
