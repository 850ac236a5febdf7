/*
 * Applies each animated value from BizSearchActivity.animateProgress as both the X and Y scale of
 * the progress layout and the progress bar, then requests layout for each.
 */
package com.lanvedor.biz.search;

import android.animation.ValueAnimator;

final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final BizSearchActivity activity;

    ScaleUpdateListener(BizSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        BizSearchActivity activity = this.activity;
        // Only the 0 to 1 and 1 to 0 float animators built in animateProgress are attached here,
        // so the value is a Float between 0 and 1.
        float scale = (Float) animation.getAnimatedValue();
        activity.progressBarLayout.setScaleX(scale);
        activity.progressBarLayout.setScaleY(scale);
        activity.progressBarLayout.requestLayout();
        activity.progressBar.setScaleX(scale);
        activity.progressBar.setScaleY(scale);
        activity.progressBar.requestLayout();
    }
}
