package com.lanvedor.emoji;

/**
 * The emoji images of the text views that show user text; this build draws none, so text passes
 * through as it is.
 */
public final class EmojiHelper {
    private static volatile EmojiHelper instance;

    public static EmojiHelper getInstance() {
        if (instance == null) {
            synchronized (EmojiHelper.class) {
                if (instance == null) {
                    instance = new EmojiHelper();
                }
            }
        }
        return instance;
    }
}
