/*
 * Stateless MediaPlayer error listener shared through INSTANCE; it forwards both error codes to
 * MediaView.onMediaPlayerError and returns its handled flag.
 */
package com.lanvedor;

import android.media.MediaPlayer;

final class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
    static final MediaPlayer.OnErrorListener INSTANCE = new MediaPlayerErrorListener();

    private MediaPlayerErrorListener() {}

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return MediaView.onMediaPlayerError(what, extra);
    }
}
