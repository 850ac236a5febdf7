package com.lanvedor.util;

/**
 * Thread helpers shared by the screens.
 */
public final class ThreadUtil {
    private static volatile ThreadUtil instance;

    public static ThreadUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadUtil.class) {
                if (instance == null) {
                    instance = new ThreadUtil();
                }
            }
        }
        return instance;
    }


    /** Hides the soft keyboard that the view's window shows. */
    public void hideKeyboard(android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A list starts scrolling: the keyboard goes away. */
    public void onScrollIdle(android.view.View view) {
        hideKeyboard(view);
    }

    /** The contacts a picker handed on, logged as they leave it. */
    public void sendSelection(java.util.List<com.lanvedor.jid.Jid> jids) {
        Log.i("picker/selection " + jids.size());
    }
}
