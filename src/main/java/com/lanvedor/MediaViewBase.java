package com.lanvedor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The base of the full-screen media viewer: whether its controls (title bar and footer) and the
 * system bars show.
 */
public class MediaViewBase extends DialogToastActivity {
    public boolean uiVisible = true;
    /** Whether the device's navigation bar can be hidden (it has no hardware menu key). */
    public static boolean canHideNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canHideNavigation = !ViewConfiguration.get(this).hasPermanentMenuKey();
    }

    /**
     * Shows or hides the viewer's controls, with the status bar; animate is taken for the views'
     * own transitions.
     */
    public void setUiVisible(boolean visible, boolean animate) {
        uiVisible = visible;
        findViewById(R.id.media_view_controls).setVisibility(visible ? View.VISIBLE : View.GONE);
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(visible ? decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                : decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
