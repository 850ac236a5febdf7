/*
 * Fades the status bar color frame by frame as an animation runs.
 */
package com.lanvedor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

final class StatusBarColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    private final ViewProfilePhoto.FadeInListener owner;
    private final int startColor;
    private final int endColor;
    private final ObjectAnimator animator;

    StatusBarColorUpdater(ViewProfilePhoto.FadeInListener owner, int startColor, int endColor, ObjectAnimator animator) {
        this.owner = owner;
        this.startColor = startColor;
        this.endColor = endColor;
        this.animator = animator;
    }

    /**
     * Reads the captured animator rather than the callback's argument. That animator must animate
     * Float values, or the cast throws. A ratio of 0 gives startColor, 1 gives endColor, and 0.25
     * gives 75% start and 25% end per channel.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Blend the status bar color between the two colors by the animator's progress.
        owner.activity.getWindow().setStatusBarColor(
                android.support.v4.graphics.ColorUtils.blendARGB(startColor, endColor, ((Float) animator.getAnimatedValue()).floatValue()));
    }
}
