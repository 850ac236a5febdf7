package com.lanvedor.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Turns an icon round while work goes on. Clearing running lets the current turn end and stops
 * there; finish() stops at once.
 */
public class ProgressAnimation extends RotateAnimation implements Animation.AnimationListener {
    public volatile boolean running = true;

    public ProgressAnimation() {
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(1000L);
        setRepeatCount(Animation.INFINITE);
        setInterpolator(new LinearInterpolator());
        setAnimationListener(this);
    }

    public void finish() {
        running = false;
        cancel();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (!running) {
            cancel();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
