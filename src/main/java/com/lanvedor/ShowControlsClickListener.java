/*
 * One-shot click handler. The first click swaps the view back to the given
 * ToggleControlsClickListener and toggles UI visibility, so later clicks go straight to the toggle
 * listener.
 */
package com.lanvedor;

import android.view.View;

final class ShowControlsClickListener implements View.OnClickListener {
    private final MediaView mediaView;
    private final ToggleControlsClickListener previousListener;

    ShowControlsClickListener(MediaView mediaView, ToggleControlsClickListener previousListener) {
        this.mediaView = mediaView;
        this.previousListener = previousListener;
    }

    @Override
    public final void onClick(View v) {
        MediaViewBase mediaView = this.mediaView;
        v.setOnClickListener(previousListener);
        mediaView.setUiVisible(!mediaView.uiVisible, true);
    }
}
