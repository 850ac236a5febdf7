/*
 * Forwards MediaPlayer completion to the owning TextureVideoPlayer, which hands it to its
 * completion listener when one is set.
 */
package com.lanvedor.videoplayback;

import android.media.MediaPlayer;

final class TextureCompletionListener implements MediaPlayer.OnCompletionListener {
    private final TextureVideoPlayer owner;

    TextureCompletionListener(TextureVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.owner.notifyCompletion();
    }
}
