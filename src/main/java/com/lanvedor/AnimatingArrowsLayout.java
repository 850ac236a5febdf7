/*
 * Fades four child arrows in and out one after another, looping while the view is attached.
 * onFinishInflate takes the first four children in reverse order, so the last child starts first
 * and each earlier one 100 ms later, each fading alpha from 0 to 0.6 and back over 750 ms. An end
 * listener posts another start, which repeats the set. On detach, the set is ended with its
 * listeners removed so it does not restart, and the listeners are then restored for the next
 * attach.
 */
package com.lanvedor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnimatingArrowsLayout extends LinearLayout {
    public final AnimatorSet arrowAnimator;
    List<View> arrows;

    public AnimatingArrowsLayout(Context context) {
        this(context, null);
    }

    public AnimatingArrowsLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.arrowAnimator = new AnimatorSet();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.arrowAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArrayList<Animator.AnimatorListener> listeners = this.arrowAnimator.getListeners();
        // A copy is kept because the listeners are removed next and must be added back afterwards.
        List<Animator.AnimatorListener> saved = listeners == null ? null : new ArrayList<>(listeners);
        this.arrowAnimator.removeAllListeners();
        this.arrowAnimator.end();
        if (saved != null) {
            for (Animator.AnimatorListener listener : saved) {
                this.arrowAnimator.addListener(listener);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires at least four children.
        this.arrows = Arrays.asList(getChildAt(3), getChildAt(2), getChildAt(1), getChildAt(0));
        List<Animator> animators = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.arrows.get(i), "alpha", 0.0f, 0.6f, 0.0f);
            ofFloat.setDuration(750);
            ofFloat.setStartDelay((long) (i * 100));
            animators.add(ofFloat);
        }
        this.arrowAnimator.playTogether(animators);
        this.arrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Posting defers the restart to a later message rather than starting again inside
                // the end callback.
                AnimatingArrowsLayout.this.post(AnimatingArrowsLayout.this.arrowAnimator::start);
            }
        });
        this.arrowAnimator.start();
    }
}
