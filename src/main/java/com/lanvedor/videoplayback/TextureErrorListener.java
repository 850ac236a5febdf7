/*
 * Handles MediaPlayer errors for a TextureVideoPlayer by logging the what and extra codes and
 * reporting a fatal error to the owner's listener.
 */
package com.lanvedor.videoplayback;

import android.media.MediaPlayer;

import com.lanvedor.util.Log;

final class TextureErrorListener implements MediaPlayer.OnErrorListener {
    private final TextureVideoPlayer owner;

    TextureErrorListener(TextureVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VideoPlayer player = this.owner;
        Log.e("VideoPlayerOnTextureView/error " + what + " " + extra);
        // No message is passed, so the codes appear only in the log.
        player.notifyError(null, true);
        return false;
    }
}
