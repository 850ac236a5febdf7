package com.lanvedor;

/**
 * Presents conversations. The styles it derives from the current configuration are dropped by
 * reset() when the configuration changes.
 */
public final class ConversationPresenter {
    public static volatile ConversationPresenter instance;

    public static void reset() {
        instance = null;
        screenInfo.width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** A contact row's name: one line, cut at its end. */
    public static void applyRowStyle(android.widget.TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** A button in a conversation's or status's footer: its label in capitals, on one line. */
    public static void styleButton(android.widget.TextView view) {
        view.setAllCaps(true);
        view.setSingleLine(true);
    }

    /** The screen's size, by which the rows lay their media out. */
    public static final ScreenInfo screenInfo = new ScreenInfo();

    public static final class ScreenInfo {
        public volatile int width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
