package com.lanvedor;

import android.support.v4.app.DialogFragment;

/**
 * What a chat screen offers the parts it hands itself to (its menus and rows).
 */
public interface ChatCallbacks {
    void openSearch();

    void exportChat();

    void pickWallpaper();

    void askClearChat();

    void showDialogFragment(DialogFragment fragment);
}
