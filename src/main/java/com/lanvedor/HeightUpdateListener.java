/*
 * Applies each animation frame's value as the owner's layout height. The animator must yield
 * Integer values and the owner's params must be FrameLayout.LayoutParams, or the casts throw.
 */
package com.lanvedor;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ExpandableFrameLayout owner;
    HeightUpdateListener(ExpandableFrameLayout owner) {
        this.owner = owner;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ExpandableFrameLayout owner = this.owner;
        int intValue = (Integer) animation.getAnimatedValue();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.getLayoutParams();
        params.height = intValue;
        owner.setLayoutParams(params);
    }
}
