package com.lanvedor.media.queue;

import com.lanvedor.media.transcode.MediaTranscoder;
import com.lanvedor.media.videoedit.FileReadyHandler;
import com.lanvedor.util.BackgroundExecutor;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Prepares the range of a video source that an edit transcodes, in the background; the sources being prepared are held. */
public final class TranscodeQueue {
    private final Set<Object> preparing = Collections.synchronizedSet(new HashSet<>());

    public boolean contains(android.support.design.widget.e.c fileSource) {
        return preparing.contains(fileSource);
    }

    /** Hands the prepared file of the source's range to the handler: a new one, not one from the cache. */
    public void prepare(final android.support.design.widget.e.c fileSource, final File sourceFile, final long trimStart, final long trimEnd, final FileReadyHandler handler) {
        preparing.add(fileSource);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File prepared = MediaTranscoder.getInstance().trim(sourceFile, trimStart, trimEnd);
                preparing.remove(fileSource);
                handler.onFileReady(prepared, false);
            }
        });
    }
}
