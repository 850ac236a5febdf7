/*
 * Shows an ad image in a zoomable photo view for a fixed 5000 ms, measured by a playback timer.
 * start rewinds and starts the timer and installs an AdProgressProvider, which finishes the page
 * when the timer reaches its duration. stop and pauseTimers pause the timer, and resumeTimers
 * continues it from where it stopped. A pinch pauses the owning page and hides its controls, and
 * lifting the last finger, or a cancel during scaling, resumes both. The image is loaded through
 * the ad image displayer, and most lifecycle hooks do nothing.
 */
package com.lanvedor.statusplayback.content;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.PhotoView;
import com.lanvedor.core.AppConfig;
import com.lanvedor.statusads.StatusAd;
import com.lanvedor.statusads.AdBitmapCache.AdImageDisplayer;
import com.lanvedor.statusads.AdBitmapCache.LoadCallback;

final class StatusAdPage extends BaseContentPage {
    private final AdImageDisplayer imageDisplayer;
    private final StatusAd statusAd;
    final PhotoView photoView;
    /**
     * True while a pinch is in progress; it lets a cancel event end the scaling state.
     */
    boolean scaling;
    final PlaybackTimer timer;

    StatusAdPage(ChatCallbacks chatCallbacks, NetworkState networkState, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, AdImageDisplayer imageDisplayer, StatusContentPage statusContentPage, StatusAd statusAd) {
        super(chatCallbacks, networkState, appConfig, coreAccountInfo, mediaTaskRegistry, statusContentPage);
        this.imageDisplayer = imageDisplayer;
        this.statusAd = statusAd;
        this.timer = new PlaybackTimer(5000);
        this.photoView = new PhotoView(getContext()) {
            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                StatusAdPage.this.page.hideControls(true, true);
                StatusAdPage.this.page.pause();
                StatusAdPage.this.scaling = true;
                // Stops ancestor views from intercepting later touch events, so the rest of the
                // pinch reaches the photo view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onScaleBegin(detector);
            }

            @Override
            public final boolean onTouchEvent(MotionEvent motionEvent) {
                int actionMasked = motionEvent.getActionMasked();
                // Action 5 is a further pointer going down, action 1 is the last pointer lifting,
                // and action 3 is a cancel, which counts only while scaling.
                if (actionMasked == 5 && motionEvent.getPointerCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if ((actionMasked == 1 && motionEvent.getPointerCount() == 1) || (StatusAdPage.this.scaling && actionMasked == 3)) {
                    StatusAdPage.this.scaling = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    StatusAdPage.this.page.showControls();
                    StatusAdPage.this.page.resume();
                    StatusAdPage.this.showContent();
                }
                return super.onTouchEvent(motionEvent);
            }
        };
        this.photoView.setInitialFitTolerance(0.2f);
        this.photoView.setFitToScreen(true);
        this.photoView.setDoubleTapToZoomEnabled(false);
        this.photoView.setIsLongpressEnabled(false);
    }

    private void loadImage(boolean mute) {
        // Assumes the view's context is an Activity; the window's decor view size is passed as the
        // target size for the image.
        Activity activity = (Activity) this.photoView.getContext();
        View decorView = activity.getWindow().getDecorView();
        this.imageDisplayer.displayMediaFile(this.statusAd, this.photoView, decorView.getWidth(), decorView.getHeight(), mute, new LoadCallback() {
            @Override
            public final void onLoaded(ImageView image, Bitmap bitmap) {
                StatusAdPage.this.photoView.setBitmap(bitmap);
            }

            @Override
            public final void onFailure() {
            }
        });
    }

    @Override
    final void onCreated() {
    }

    @Override
    final void onDestroyed() {
    }

    @Override
    final void onDetach() {
    }

    @Override
    final void onPrepared() {
    }

    @Override
    final void onReleased() {
    }

    @Override
    public final boolean onTap(float x, float y) {
        return false;
    }

    @Override
    final boolean canDisplay(MediaTaskRegistry mtr) {
        // Ads are always displayable; no media registry check is made.
        return true;
    }

    @Override
    public final void setAudioMuted(boolean muted) {
        // Changing mute reloads the image, passing the new mute flag to the displayer.
        loadImage(muted);
    }

    @Override
    final void onHidden() {
    }

    @Override
    final void onBackgrounded() {
    }

    @Override
    public final void start() {
        // Rewinding before starting makes each start play the full 5000 ms again.
        this.timer.seekTo(0);
        this.timer.start();
        setProgressProvider(new AdProgressProvider(this));
        showContent();
    }

    @Override
    public final void stop() {
        this.timer.pause();
    }

    @Override
    final void pauseTimers() {
        this.timer.pause();
    }

    @Override
    final void resumeTimers() {
        // Starts from the paused position, not from zero.
        this.timer.start();
    }

    @Override
    final long getDuration() {
        return this.timer.duration;
    }

    @Override
    final void loadMedia() {
        loadImage(false);
    }

    @Override
    final View getView() {
        return this.photoView;
    }
}
