package com.lanvedor.architjn.store;

import android.graphics.Color;

/**
 * The app's own colours, which the mod's theming falls back to where no colour was picked.
 */
public class ColorStore {
    public static int getActionBarColor() {
        return Color.parseColor("#00695C");
    }

    public static int getStatusBarColor() {
        return Color.parseColor("#004D40");
    }

    /** The colour of icons and text on the bars. */
    public static int getConsBackColor() {
        return Color.WHITE;
    }

    public static int getChatBubbleLeftColor() {
        return Color.WHITE;
    }

    public static int getChatBubbleRightColor() {
        return Color.parseColor("#DCF8C6");
    }

    public static int getChatBubbleTextColor() {
        return Color.parseColor("#DE000000");
    }

    public static int getChatBubbleTextColorL() {
        return Color.parseColor("#DE000000");
    }

    /** The send button's circle. */
    public static int sbg() {
        return Color.parseColor("#26A69A");
    }

    /** The send button's icon. */
    public static int send() {
        return Color.WHITE;
    }

    /** The unread counter. */
    public static int unread() {
        return Color.parseColor("#26A69A");
    }
}
