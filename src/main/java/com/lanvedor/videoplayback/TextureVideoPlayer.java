/*
 * VideoPlayer backed by a TextureVideoView and wired like the surface variant: the constructor
 * loads the path, attaches the error and completion listeners and sets looping, and calls delegate
 * to the view. Unlike that variant, it reads the view's own rendered-frame flag, tears down the
 * view's MediaPlayer itself on release, and returns a bitmap from the view.
 */
package com.lanvedor.videoplayback;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

final class TextureVideoPlayer extends VideoPlayer {
    private final TextureVideoView textureView;

    TextureVideoPlayer(Context context, String videoPath, boolean looping) {
        textureView = new TextureVideoView(context) {
            // Notifies the prepared listener on each start made while the view is prepared, before
            // playback begins.
            @Override
            public final void start() {
                if (isPrepared()) {
                    TextureVideoPlayer.this.notifyPrepared();
                }

                super.start();
            }
        };

        textureView.setVideoPath(videoPath);
        textureView.setOnErrorListener(new TextureErrorListener(this));
        textureView.setOnCompletionListener(new TextureCompletionListener(this));
        textureView.setLooping(looping);
    }

    @Override
    public final View getView() {
        return textureView;
    }

    @Override
    public final void seekTo(int time) {
        textureView.seekTo(time);
    }

    @Override
    public final void setMute(boolean muted) {
        textureView.setMute(muted);
    }

    @Override
    public final void start() {
        textureView.start();
    }

    @Override
    public final void pause() {
        textureView.pause();
    }

    @Override
    public final void release() {
        TextureVideoView view = this.textureView;
        // The null check makes a second release a no-op. Reset runs before release, and clearing
        // the frame flag and size makes hasRenderedFrame return false afterwards.
        if (view.mediaPlayer != null) {
            view.mediaPlayer.reset();
            view.mediaPlayer.release();
            view.mediaPlayer = null;
            view.hasRenderedFrame = false;
            view.videoWidth = 0;
            view.videoHeight = 0;
        }
    }

    @Override
    public final boolean isPlaying() {
        return textureView.isPlaying();
    }

    @Override
    public final boolean hasRenderedFrame() {
        return textureView.hasRenderedFrame;
    }

    @Override
    public final int getDuration() {
        return textureView.getDuration();
    }

    @Override
    public final int getPosition() {
        return textureView.getCurrentPosition();
    }

    @Override
    public final boolean isAudioOnly() {
        return false;
    }

    @Override
    public final Bitmap getBitmap() {
        return textureView.getBitmap();
    }
}
