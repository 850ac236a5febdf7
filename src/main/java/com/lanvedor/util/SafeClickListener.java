package com.lanvedor.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click at a time: a second click within half a second of the
 * last one is dropped, so a double tap does not run the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClickTime;

    public abstract void onSafeClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500L && lastClickTime != 0L) {
            return;
        }
        lastClickTime = now;
        onSafeClick(view);
    }
}
