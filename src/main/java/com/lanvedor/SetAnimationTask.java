/*
 * Updates the header status icon's animation. If the icon's current animation is a
 * ProgressAnimation, animate true clears its running field and animate false calls finish. Any
 * other animation, or none at all, is logged as an error and left alone.
 */
package com.lanvedor;

import android.view.animation.Animation;

import com.lanvedor.util.Log;
import com.lanvedor.util.ProgressAnimation;

final class SetAnimationTask implements Runnable {

        private final ConversationsFragment.HeaderHolder holder;

        private final boolean animate;

        SetAnimationTask(ConversationsFragment.HeaderHolder holder,
                boolean animate) {
            this.holder = holder;
            this.animate = animate;
        }

        @Override
        public final void run() {
            ConversationsFragment.HeaderHolder holder = this.holder;
            boolean animate = this.animate;

            Animation animation = holder.fragment.statusIcon.getAnimation();
            // The instanceof check also rejects null, which the log message then prints as the
            // word null.
            if (!(animation instanceof ProgressAnimation)) {
                Log.e(
                      new StringBuilder("conversations-gdrive-observer/set-message/unexpected-animation-class: ")
                            .append(animation == null ? "null" : (Object) animation.getClass()).toString());
                return;
            }
            ProgressAnimation progressAnimation = (ProgressAnimation) animation;
            if (animate) {
                progressAnimation.running = false;
            } else {
                progressAnimation.finish();
            }
        }
    }
