/*
 * Plays a file through a MediaPlayer drawn onto this view's texture. setVideoPath replaces any
 * earlier player and prepares the new one asynchronously. Looping, mute and a start request made
 * before preparation are stored, and the prepared callback applies them, recording the video size
 * as well. The Surface is attached in setVideoPath when the texture already exists, otherwise in
 * onSurfaceTextureAvailable.
 */
package com.lanvedor.videoplayback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.lanvedor.util.Log;

import java.io.IOException;

/**
 * Plays one video file with a MediaPlayer onto this TextureView. hasRenderedFrame turns true with
 * the first frame drawn; TextureVideoPlayer clears it, with the player, on release.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public MediaPlayer mediaPlayer;
    public boolean hasRenderedFrame;
    public int videoWidth;
    public int videoHeight;
    private String videoPath;
    /**
     * True only between the prepared callback and the next setVideoPath; the controls act on the
     * player only then.
     */
    private boolean prepared;
    private boolean looping;
    private boolean muted;
    /**
     * Set by start and cleared by pause, so a start issued while the file is still preparing plays
     * as soon as it is ready.
     */
    private boolean startWhenPrepared;
    private Surface surface;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        this.prepared = false;
        // Only one player is kept; the previous one is released before the new one takes its
        // place.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            mp.setLooping(looping);
            setMute(muted);
            if (startWhenPrepared) {
                mp.start();
            }
        });
        // With no listener installed, the error counts as handled (true), which keeps MediaPlayer
        // from also calling the completion listener.
        player.setOnErrorListener((mp, what, extra) -> errorListener == null || errorListener.onError(mp, what, extra));
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException ex) {
            Log.e("TextureVideoView/open " + path + " " + ex);
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public boolean isPrepared() {
        return prepared && mediaPlayer != null;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (isPrepared()) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        if (isPrepared()) {
            float volume = muted ? 0.0f : 1.0f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (isPrepared()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // pause is sent only to a playing player, so it is never called on a player in another
        // state.
        if (isPrepared() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int time) {
        // A seek made before preparation is dropped, not kept for later.
        if (isPrepared()) {
            mediaPlayer.seekTo(time);
        }
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Both getDuration and getCurrentPosition give 0 until the player is prepared.
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        // A player created before the texture existed gets its Surface here.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detach the player before releasing the Surface, then return true so the view releases
        // the SurfaceTexture.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        hasRenderedFrame = true;
    }
}
