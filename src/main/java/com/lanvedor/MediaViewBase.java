package com.lanvedor;

import android.view.View;

/**
 * The base of the full-screen media viewer: whether its controls (title bar and footer) show.
 */
public class MediaViewBase extends DialogToastActivity {
    public boolean uiVisible = true;

    /** Shows or hides the viewer's controls; animate is taken for the views' own transitions. */
    public void setUiVisible(boolean visible, boolean animate) {
        uiVisible = visible;
        findViewById(R.id.media_view_controls).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
