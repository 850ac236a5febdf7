/*
 * VideoPlayer backed by a VideoSurfaceView. The constructor builds the view, loads the path, wires
 * the error and completion listeners and sets looping, and most methods then delegate to the view.
 * The prepared signal is sent from start rather than from a separate callback.
 */
package com.lanvedor.videoplayback;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

final class SurfaceVideoPlayer extends VideoPlayer {
    private final VideoSurfaceView surfaceView;

    SurfaceVideoPlayer(Context context, String videoPath, boolean looping) {
        surfaceView = new VideoSurfaceView(context) {
            // Fires the prepared listener before playback starts, but only when the view reports
            // it is prepared. A start before that point sends no notice, and each later start
            // sends another.
            @Override
            public final void start() {
                if (isPrepared()) {
                    SurfaceVideoPlayer.this.notifyPrepared();
                }

                super.start();
            }
        };

        surfaceView.setVideoPath(videoPath);
        surfaceView.setOnErrorListener(new SurfaceErrorListener(this));
        surfaceView.setOnCompletionListener(new SurfaceCompletionListener(this));
        surfaceView.setLooping(looping);
    }

    @Override
    public final View getView() {
        return surfaceView;
    }

    @Override
    public final void seekTo(int time) {
        surfaceView.seekTo(time);
    }

    @Override
    public final void setMute(boolean muted) {
        surfaceView.setMute(muted);
    }

    @Override
    public final void start() {
        surfaceView.start();
    }

    @Override
    public final void pause() {
        surfaceView.pause();
    }

    @Override
    public final void release() {
        surfaceView.release();
    }

    @Override
    public final boolean isPlaying() {
        return surfaceView.isPlaying();
    }

    @Override
    public final boolean hasRenderedFrame() {
        // Treats a frame as shown once the position passes 50: at 40 this returns false, at 60
        // true.
        return surfaceView.getCurrentPosition() > 50;
    }

    @Override
    public final int getDuration() {
        return surfaceView.getDuration();
    }

    @Override
    public final int getPosition() {
        return surfaceView.getCurrentPosition();
    }

    @Override
    public final boolean isAudioOnly() {
        return false;
    }

    @Override
    public final Bitmap getBitmap() {
        // This backend has no frame capture, so callers get null.
        return null;
    }
}
