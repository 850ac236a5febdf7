/*
 * Runnable that removes one image view from the owner conversation's overlay container when run,
 * so the removal can be posted instead of done at once.
 */
package com.lanvedor;

import android.widget.ImageView;

final class ViewRemover implements Runnable {
    private final Conversation.OverlayAnimation.EndListener owner;
    private final ImageView view;
    ViewRemover(Conversation.OverlayAnimation.EndListener owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public final void run() {
        Conversation.OverlayAnimation.EndListener owner = this.owner;
        ImageView view = this.view;
        owner.outer.conversation.overlayContainer.removeView(view);
    }
}
