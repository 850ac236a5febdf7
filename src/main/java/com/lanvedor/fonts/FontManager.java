package com.lanvedor.fonts;

/**
 * The app's fonts, which the emoji popup is given; the build draws its text in the platform's
 * fonts.
 */
public final class FontManager {
    private static volatile FontManager instance;

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }
}
