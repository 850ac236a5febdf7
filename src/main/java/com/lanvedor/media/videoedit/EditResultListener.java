/*
 * Handles the end of a prepared transcode started by FileReadyHandler. A successful result with a
 * cache key is added to the manager's media cache, and every result, success or not, is then
 * published to the session.
 */
package com.lanvedor.media.videoedit;

import android.app.Application;

import com.lanvedor.MediaCache;
import com.lanvedor.media.cache.MediaCacheEntry;
import com.lanvedor.media.transcode.TranscodeListener;
import com.lanvedor.media.transcode.TranscodeParams;
import com.lanvedor.media.transcode.TranscodeResult;

final class EditResultListener implements TranscodeListener {

    private final VideoEditManager manager;
    private final android.support.design.widget.e.c fileSource;
    private final TranscodeParams videoParams;
    private final VideoEditSession session;

    EditResultListener(VideoEditManager manager,
                            android.support.design.widget.e.c fileSource,
                            TranscodeParams videoParams,
                            VideoEditSession session) {
        this.manager = manager;
        this.fileSource = fileSource;
        this.videoParams = videoParams;
        this.session = session;
    }

    @Override
    public final void onTranscodeDone(TranscodeResult result) {
        final VideoEditManager manager = this.manager;
        final android.support.design.widget.e.c fileSource = this.fileSource;
        final TranscodeParams videoParams = this.videoParams;
        final VideoEditSession session = this.session;

        if (result.success) {
            final MediaCache mediaCache = manager.mediaCache;
            final String cacheKey = videoParams.cacheKey;
            // The manager's context is cast to Application before the cache key is checked, so a
            // different context type throws ClassCastException here even when no key is set.
            final Application application = (Application) manager.core.context;
            // Without a cache key, a successful result is only forwarded, never cached.
            if (cacheKey != null) {
                mediaCache.add(new MediaCacheEntry(mediaCache.cacheStore, mediaCache.cacheConfig, fileSource, cacheKey, application));
            }
        }

        session.onTranscodeResult(result);
    }
}
