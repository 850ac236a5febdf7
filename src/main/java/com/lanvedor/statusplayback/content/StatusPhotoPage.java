/*
 * Shows an image status in a zoomable photo view for a duration worked out from the message. A
 * playback timer measures that duration, and MediaProgressProvider reports its progress and
 * finishes the page at 100. Pinch gestures pause the owning page and lifting the last finger
 * resumes it. Tapping an interactive annotation opens a popup and pauses the timer, which resumes
 * when the popup is dismissed; detaching, hiding or backgrounding the page dismisses the popup.
 * The bitmap is loaded through the thread utilities at the window's longer side.
 */
package com.lanvedor.statusplayback.content;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvedor.AnalyticsHelper;
import com.lanvedor.AppProps;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.InteractiveAnnotation;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.NetworkState;
import com.lanvedor.PhotoView;
import com.lanvedor.core.AppConfig;
import com.lanvedor.doodle.AnnotationPopup;
import com.lanvedor.emoji.EmojiCounter;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.statusplayback.StatusPlaybackUtils;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ThreadUtils;
import app.common.util.helpers.StorageFormatter;

final class StatusPhotoPage extends BaseContentPage {
    private final AnalyticsHelper analyticsHelper;
    /**
     * Set on each tap that hits an annotation, replacing any earlier popup reference.
     */
    private AnnotationPopup annotationPopup;
    private final AppProps appProps;
    private final LocationSharer locationSharer;
    final PhotoView photoView;
    private final FMessageImage photoMessage;
    boolean scaling;
    final PlaybackTimer timer;
    private final ThreadUtils threadUtils;

    StatusPhotoPage(ChatCallbacks chatCallbacks, AppProps appProps, NetworkState networkState, LocationSharer locationSharer, AppConfig appConfig, com.lanvedor.core.account.AccountInfo coreAccountInfo, MediaTaskRegistry mediaTaskRegistry, ThreadUtils threadUtils, AnalyticsHelper analyticsHelper, StatusContentPage statusContentPage, ProtocolMessage message) {
        super(chatCallbacks, networkState, appConfig, coreAccountInfo, mediaTaskRegistry, statusContentPage);
        this.appProps = appProps;
        this.locationSharer = locationSharer;
        this.threadUtils = threadUtils;
        this.analyticsHelper = analyticsHelper;
        // The message must be a non-null image message; anything else fails the null check or the
        // cast.
        this.photoMessage = (FMessageImage) Checks.checkNotNull(message);
        String text = this.photoMessage.getText();
        long duration;
        // Status-jid messages get a flat 6750 ms and own messages 4500 ms; only other people's
        // messages scale with the caption.
        if (StorageFormatter.isStatusJid(this.photoMessage.getRemoteJid())) {
            duration = 6750L;
        } else if (!this.photoMessage.key.fromMe) {
            // Longer captions add up to three seconds, growing with the square root of their length
            int emojiCount;
            if (TextUtils.isEmpty(text)) {
                // Empty or null text counts as zero, which gives the 4500 ms base.
                emojiCount = 0;
            } else {
                emojiCount = EmojiCounter.countEmoji(text);
            }
            // Counts of 89 or more cap the extra time at 3000 ms, for 7500 ms in all. A count of
            // 22 gives sqrt(22/89), about 0.497, so roughly 1491 ms extra and 5991 ms in all.
            duration = (long) ((emojiCount >= 89 ? 1.0 : Math.sqrt(emojiCount / 89.0)) * 3000.0 + 4500.0);
        } else {
            duration = 4500L;
        }
        this.timer = new PlaybackTimer(duration);
        this.photoView = new PhotoView(getContext()) {
            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                StatusPhotoPage.this.page.hideControls(true, true);
                StatusPhotoPage.this.page.pause();
                StatusPhotoPage.this.scaling = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onScaleBegin(detector);
            }

            @Override
            public final boolean onTouchEvent(MotionEvent motionEvent) {
                int actionMasked = motionEvent.getActionMasked();
                // Action 5 with several pointers is a further finger going down, action 1 with one
                // pointer is the last finger lifting, and action 3 is a cancel, handled only while
                // scaling.
                if (actionMasked == 5 && motionEvent.getPointerCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if ((actionMasked == 1 && motionEvent.getPointerCount() == 1) || (StatusPhotoPage.this.scaling && actionMasked == 3)) {
                    StatusPhotoPage.this.scaling = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    StatusPhotoPage.this.page.showControls();
                    StatusPhotoPage.this.page.resume();
                    StatusPhotoPage.this.showContent();
                }
                return super.onTouchEvent(motionEvent);
            }
        };
        this.photoView.setInitialFitTolerance(0.2f);
        this.photoView.setFitToScreen(true);
        this.photoView.setDoubleTapToZoomEnabled(false);
        this.photoView.setIsLongpressEnabled(false);
    }

    private void dismissAnnotation() {
        // Only the most recently created popup is dismissed; before the first annotation tap this
        // does nothing.
        if (this.annotationPopup != null) {
            this.annotationPopup.popup.dismiss();
        }
    }

    @Override
    final void onDetach() {
        dismissAnnotation();
    }

    @Override
    final void onCreated() {
    }

    @Override
    final void onDestroyed() {
    }

    @Override
    final void onPrepared() {
    }

    @Override
    final void onReleased() {
    }

    @Override
    public final boolean onTap(float x, float y) {
        // Returns false when the tap hits no annotation, leaving the tap unhandled by this page.
        InteractiveAnnotation annotation = AnalyticsHelper.findAnnotation(this.photoView, this.photoMessage, x, y);
        if (annotation == null) {
            return false;
        }
        // Dismissing the popup restarts the timer from where it paused.
        PopupWindow.OnDismissListener listener = this::resumeTimers;
        this.annotationPopup = new AnnotationPopup(this.photoView.getContext(), this.mediaTaskRegistry, this.locationSharer, this.analyticsHelper, (ViewGroup) this.photoView.getRootView());
        boolean success = this.annotationPopup.show(this.photoView, annotation, listener);
        // The timer pauses only when the popup actually showed, and the same result is returned as
        // whether the tap was handled.
        if (success) {
            this.timer.pause();
        }
        return success;
    }

    @Override
    final boolean canDisplay(MediaTaskRegistry mtr) {
        return StatusPlaybackUtils.canDisplay(mtr, this.photoMessage);
    }

    @Override
    final void onHidden() {
        dismissAnnotation();
    }

    @Override
    final void onBackgrounded() {
        dismissAnnotation();
    }

    @Override
    public final void start() {
        // Each start rewinds the timer, so the full computed duration plays again.
        this.timer.seekTo(0);
        this.timer.start();
        setProgressProvider(new MediaProgressProvider(this));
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
        // Continues from the paused position.
        this.timer.start();
    }

    @Override
    final long getDuration() {
        return this.timer.duration;
    }

    @Override
    final void loadMedia() {
        View decorView = ((Activity) this.photoView.getContext()).getWindow().getDecorView();
        // The longer window side is used as the requested size, so one value covers the view
        // whichever side is longer.
        final int size = Math.max(decorView.getWidth(), decorView.getHeight());
        this.threadUtils.loadBitmap(this.photoMessage, this.photoView, new ThreadUtils.ViewCallback() {
            @Override
            public final int getSize() {
                return size;
            }

            @Override
            public final void onLoadStarted(View v) {
                // The view is reset when loading starts, before the new bitmap is set.
                StatusPhotoPage.this.photoView.reset();
            }

            @Override
            public final void onLoaded(View v, Bitmap bitmap, ProtocolMessage message) {
                StatusPhotoPage.this.photoView.setBitmap(bitmap);
            }

            @Override
            public final void onCancelled() {
            }
        });
    }

    @Override
    final View getView() {
        return this.photoView;
    }
}
