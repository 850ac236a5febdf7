/*
 * Abstract playback interface with a factory that picks one of three backends by API level and a
 * legacy flag. It also holds optional listener fields that subclasses fire through the notify
 * helpers. Each notify helper does nothing when its listener is null, so listeners may be set at
 * any time or never. The constructor caches the app context holder, stats logger and account info
 * singletons for subclasses.
 */
package com.lanvedor.videoplayback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.fieldstats.FieldStatsLogger;
import app.common.util.helpers.StorageFormatter;

import java.io.File;

public abstract class VideoPlayer {
    protected final AppContextHolder waContext;
    protected final FieldStatsLogger fieldStatsManager;
    protected final AccountInfo preferences;
    public VideoPlayer.ProgressListener progressListener;
    public VideoPlayer.MuteListener muteListener;
    public VideoPlayer.CompletionListener completionListener;
    public VideoPlayer.PreparedListener preparedListener;
    public VideoPlayer.ErrorListener errorListener;

    /**
     * Picks a backend: on API 16+ without the legacy flag, an ActivityVideoPlayer; on API 16+ with
     * the flag, a TextureVideoPlayer; below 16, a SurfaceVideoPlayer. Example: API 21 with the
     * flag set skips the first branch and returns the texture player.
     */
    public static VideoPlayer create(final Context context, String videoPath, boolean looping) {
        if(shouldUseActivityPlayer()) {
            // The context is cast to Activity here, so this path requires an Activity. The player
            // is prepared and marked ready before it is returned.
            ActivityVideoPlayer activityVideoPlayer = new ActivityVideoPlayer((Activity)context, new File(videoPath), null);
            activityVideoPlayer.looping = looping;
            activityVideoPlayer.prepare();
            activityVideoPlayer.ready = true;
            return activityVideoPlayer;
        } else if(Build.VERSION.SDK_INT >= 16) {
            return new TextureVideoPlayer(context, videoPath, looping);
        } else {
            return new SurfaceVideoPlayer(context, videoPath, looping);
        }
    }

    public static boolean shouldUseActivityPlayer() {
        // This includes the API check, so the texture branch in create is reached only when the
        // legacy flag is on.
        return Build.VERSION.SDK_INT >= 16 && !StorageFormatter.useLegacyVideoPlayer();
    }

    public VideoPlayer() {
        this.waContext = AppContextHolder.INSTANCE;
        this.fieldStatsManager = FieldStatsLogger.getInstance();
        this.preferences = AccountInfo.getInstance();
    }

    public abstract View getView();

    public abstract void seekTo(int time);

    public abstract void setMute(boolean muted);

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract boolean hasRenderedFrame();

    /**
     * Does nothing by default, and subclasses may override it.
     */
    public void onReady() {
    }

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract boolean isAudioOnly();

    public abstract Bitmap getBitmap();

    public final void notifyCompletion() {
        if(this.completionListener != null) {
            this.completionListener.onCompletion(this);
        }

    }

    final void notifyPrepared() {
        if(this.preparedListener != null) {
            this.preparedListener.onPrepared();
        }

    }

    final void notifyError(String message, boolean fatal) {
        if(this.errorListener != null) {
            this.errorListener.onError(message, fatal);
        }

    }

    public interface ErrorListener {
        /**
         * message may be null; the shown error listeners pass null with fatal set to true.
         */
        void onError(String message, boolean fatal);
    }

    public interface PreparedListener {
        void onPrepared();
    }

    public interface CompletionListener {
        void onCompletion(VideoPlayer player);
    }

    public interface MuteListener {
        void onMuteChanged(boolean muted);
    }

    public interface ProgressListener {
        void onProgress(boolean playing, int state);
    }
}
