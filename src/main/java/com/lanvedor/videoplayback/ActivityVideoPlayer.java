/*
 * Runs one video file through a player from PlayerPool's factory and draws it on a TextureView.
 * prepare builds that player, applies looping, attaches a Surface if the texture already exists
 * and registers the wrapper in the pool's active list. SurfaceListener attaches or detaches the
 * Surface as the texture comes and goes. StateListener turns the player's state changes into the
 * VideoPlayer prepared, completion and error notices. release drops the player, and start rebuilds
 * it when there is none or it has gone idle.
 */
package com.lanvedor.videoplayback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.v;
import com.lanvedor.util.Log;

import java.io.File;

/**
 * Plays a video file in an activity through a player built by PlayerPool's factory, drawn on a
 * TextureView. prepare() takes the player and counts it among the pool's active players;
 * playCount grows with every tap on play in the controls.
 */
@TargetApi(16)
public final class ActivityVideoPlayer extends VideoPlayer {
    final Activity activity;
    final File file;
    public final ExoPlaybackControlView controlView;
    final TextureView textureView;
    /**
     * Null until prepare and again after release, so every use is guarded by a null check, except
     * in start, which prepares first.
     */
    v exoPlayer;
    Surface surface;
    /**
     * Read only in prepare, so a change takes effect the next time the player is built.
     */
    public boolean looping;
    public boolean ready;
    public boolean active;
    public int playCount;
    /**
     * Set when the texture draws a frame; nothing in this class clears it.
     */
    boolean renderedFrame;
    /**
     * Limits notifyPrepared to once per built player; release clears it so a rebuilt player
     * reports ready again.
     */
    boolean preparedNotified;

    public ActivityVideoPlayer(Activity activity, File file, ExoPlaybackControlView controlView) {
        this.activity = activity;
        this.file = file;
        this.controlView = controlView;
        this.textureView = new TextureView(activity);
        this.textureView.setSurfaceTextureListener(new SurfaceListener());
        if (controlView != null) {
            controlView.setPlayer(this);
            controlView.playListener = new PlayCountListener(this);
        }
    }

    public final void prepare() {
        // A second call keeps the existing player and does not register the wrapper twice.
        if (this.exoPlayer != null) {
            return;
        }
        PlayerPool pool = PlayerPool.getInstance();
        this.exoPlayer = pool.playerFactory.createPlayer(this.activity, new g());
        this.exoPlayer.addListener(new StateListener(new PlayerHolder(this)));
        this.exoPlayer.setLooping(this.looping);
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the Surface once it
        // is.
        if (this.textureView.isAvailable()) {
            if (this.surface == null) {
                this.surface = new Surface(this.textureView.getSurfaceTexture());
            }
            this.exoPlayer.setVideoSurface(this.surface);
        }
        this.exoPlayer.prepare(this.file);
        // The check keeps the list free of duplicates when the same wrapper is prepared again
        // after release.
        if (!pool.activePlayers.contains(this)) {
            pool.activePlayers.add(this);
        }
    }

    @Override
    public final View getView() {
        return this.textureView;
    }

    @Override
    public final void seekTo(int time) {
        if (this.exoPlayer != null) {
            this.exoPlayer.seekTo(time);
        }
    }

    @Override
    public final void setMute(boolean muted) {
        if (this.exoPlayer != null) {
            this.exoPlayer.setVolume(muted ? 0.0f : 1.0f);
        }
    }

    @Override
    public final void start() {
        // With no player, or with one back in the idle state, the old one is released and a new
        // one prepared, so the next line always has a player to set playing.
        if (this.exoPlayer == null || this.exoPlayer.getPlaybackState() == v.STATE_IDLE) {
            release();
            prepare();
        }
        this.exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public final void pause() {
        if (this.exoPlayer != null) {
            this.exoPlayer.setPlayWhenReady(false);
        }
    }

    public final void stop() {
        if (this.exoPlayer != null) {
            this.exoPlayer.stop();
        }
    }

    @Override
    public final void release() {
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
        this.preparedNotified = false;
    }

    @Override
    public final boolean isPlaying() {
        // Play-when-ready alone is not enough; a player that is buffering or has ended is not
        // reported as playing.
        return this.exoPlayer != null && this.exoPlayer.getPlayWhenReady() && this.exoPlayer.getPlaybackState() == v.STATE_READY;
    }

    @Override
    public final boolean hasRenderedFrame() {
        return this.renderedFrame;
    }

    @Override
    public final int getDuration() {
        return this.exoPlayer == null ? 0 : (int) this.exoPlayer.getDuration();
    }

    @Override
    public final int getPosition() {
        return this.exoPlayer == null ? 0 : (int) this.exoPlayer.getCurrentPosition();
    }

    @Override
    public final boolean isAudioOnly() {
        // Before READY this answers false even for a file with no video.
        return this.exoPlayer != null && this.exoPlayer.getPlaybackState() >= v.STATE_READY && !this.exoPlayer.hasVideo();
    }

    @Override
    public final Bitmap getBitmap() {
        return this.textureView.getBitmap();
    }

    /**
     * Tells the VideoPlayer listeners of the player's first ready state, its end and its errors.
     */
    static final class StateListener extends BasePlayerListener {
        StateListener(PlayerHolder player) {
            super(player);
        }

        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            ActivityVideoPlayer owner = this.player.player;
            if (owner.progressListener != null) {
                owner.progressListener.onProgress(playWhenReady, playbackState);
            }
            // READY can arrive many times, for example after seeks or buffering; the flag lets
            // only the first one call notifyPrepared.
            if (playbackState == v.STATE_READY && !owner.preparedNotified) {
                owner.preparedNotified = true;
                owner.notifyPrepared();
            } else if (playbackState == v.STATE_ENDED) {
                owner.notifyCompletion();
            }
        }

        @Override
        public final void onPlayerError(Exception error) {
            Log.e("ActivityVideoPlayer/error " + error);
            this.player.player.notifyError(null, true);
        }
    }

    final class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // With no player yet, nothing is attached here; prepare builds the Surface from the
            // texture itself.
            if (exoPlayer != null) {
                // Any older Surface is released before a new one is made for the fresh texture.
                if (surface != null) {
                    surface.release();
                }
                surface = new Surface(surfaceTexture);
                exoPlayer.setVideoSurface(surface);
            }
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The player is detached before the Surface is released, so it is never left drawing
            // into a released Surface.
            if (exoPlayer != null) {
                exoPlayer.setVideoSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            renderedFrame = true;
        }
    }
}
