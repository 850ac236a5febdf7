/*
 * Click handler that flips MediaView UI visibility on every click, passing true as setUiVisible's
 * second argument.
 */
package com.lanvedor;

import android.view.View;

final class ToggleControlsClickListener implements View.OnClickListener {
    private final MediaView mediaView;

    ToggleControlsClickListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final void onClick(View v) {
        MediaViewBase mediaView = this.mediaView;
        mediaView.setUiVisible(!mediaView.uiVisible, true);
    }
}
