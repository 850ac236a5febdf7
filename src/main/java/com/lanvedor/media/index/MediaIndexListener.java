package com.lanvedor.media.index;

/**
 * Hears about the media index: each file added, and the moment no hashing is left.
 */
public interface MediaIndexListener {
    void onEntryIndexed(MediaIndexEntry entry);

    void onIndexingIdle();
}
