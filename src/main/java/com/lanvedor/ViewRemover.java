package com.lanvedor;

import android.widget.ImageView;

/**
 * Posted task that detaches the given image view from the conversation's overlay container when it
 * runs.
 */
final class ViewRemover implements Runnable {
    private final Conversation$31$1 owner;
    private final ImageView view;
    ViewRemover(Conversation$31$1 owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public final void run() {
        Conversation$31$1 owner = this.owner;
        ImageView view = this.view;
        owner.outer.conversation.overlayContainer.removeView(view);
    }
}
