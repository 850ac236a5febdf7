/*
 * Extends the platform VideoView so looping and mute can be set at any time. The values are stored
 * and applied to the view's MediaPlayer once it is prepared. The player reference also serves as
 * the prepared flag. It is dropped on a new source, when the surface is lost and on release.
 */
package com.lanvedor.videoplayback;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * The platform video view, with the looping, mute and release calls SurfaceVideoPlayer makes. The
 * media player is known from the moment it is prepared.
 */
public class VideoSurfaceView extends VideoView {
    private MediaPlayer mediaPlayer;
    private boolean looping;
    private boolean muted;

    public VideoSurfaceView(Context context) {
        super(context);
        // VideoView keeps a single prepared listener, so a later setOnPreparedListener call would
        // replace this one and stop looping, mute and isPrepared from being set.
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(looping);
            setMute(muted);
        });
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // With the surface gone the view no longer counts as prepared; the next prepare
                // sets the reference again.
                mediaPlayer = null;
            }
        });
    }

    @Override
    public void setVideoURI(Uri uri, java.util.Map<String, String> headers) {
        mediaPlayer = null;
        super.setVideoURI(uri, headers);
    }

    public boolean isPrepared() {
        return mediaPlayer != null;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            float volume = muted ? 0.0f : 1.0f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        stopPlayback();
        mediaPlayer = null;
    }
}
