package com.lanvedor.statusplayback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar over a status page that shows how far the status has played. It asks its provider for
 * the progress (0 to 100) every frame while one is set and the progress is below 100.
 */
public class StatusPlaybackProgressView extends View {
    static final long FRAME_MS = 16L;
    private final Paint paint = new Paint();
    ProgressProvider provider;
    public float progress;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            ProgressProvider current = provider;
            if (current == null) {
                return;
            }
            progress = current.getProgress();
            invalidate();
            if (progress < 100.0f && current == provider) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public StatusPlaybackProgressView(Context context) {
        super(context);
    }

    public StatusPlaybackProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressProvider(ProgressProvider provider) {
        removeCallbacks(poll);
        this.provider = provider;
        this.progress = 0.0f;
        invalidate();
        if (provider != null) {
            post(poll);
        }
    }

    /** Starts asking the provider again, from the beginning. */
    public void restart() {
        setProgressProvider(provider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x55ffffff);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, getWidth() * progress / 100.0f, getHeight(), paint);
    }

    public interface ProgressProvider {
        float getProgress();
    }
}
