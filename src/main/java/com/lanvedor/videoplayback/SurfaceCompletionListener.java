/*
 * Forwards MediaPlayer completion to the owning SurfaceVideoPlayer, which hands it to its
 * completion listener when one is set.
 */
package com.lanvedor.videoplayback;

import android.media.MediaPlayer;

final class SurfaceCompletionListener implements MediaPlayer.OnCompletionListener {
    private final SurfaceVideoPlayer owner;

    SurfaceCompletionListener(SurfaceVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.owner.notifyCompletion();
    }
}
