package com.lanvedor.media.index;

import com.lanvedor.util.Log;
import com.lanvedor.util.ResultCallback;

/**
 * A file whose hash could not be computed is logged and left out; the indexer may now be idle.
 */
final class MediaIndexErrorCallback implements ResultCallback {
    private final MediaIndexer indexer;
    private final PendingFile entry;

    MediaIndexErrorCallback(MediaIndexer indexer, PendingFile entry) {
        this.indexer = indexer;
        this.entry = entry;
    }

    @Override
    public final void onResult(Object error) {
        Log.w("mediaindexer/hash failed " + entry.file + " " + error);
        indexer.notifyIfIdle();
    }
}
