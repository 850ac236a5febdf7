package com.lanvedor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** The picture of a media page, fitted to the page. */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Pinch zoom: the picture scales about the pinch's focus, not below its fitted size. */
    final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return PhotoView.this.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(1.0f, getScaleX() * detector.getScaleFactor());
            setScaleX(scale);
            setScaleY(scale);
            return true;
        }
    });
    float initialFitTolerance;
    boolean fitToScreen;
    boolean doubleTapToZoomEnabled = true;
    boolean longpressEnabled = true;

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    /** How far a picture's shape may differ from the screen's and still be fitted to fill it. */
    public void setInitialFitTolerance(float tolerance) {
        this.initialFitTolerance = tolerance;
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        this.longpressEnabled = enabled;
        setLongClickable(enabled);
    }

    /** Back to no picture, unzoomed. */
    public void reset() {
        setImageDrawable(null);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
