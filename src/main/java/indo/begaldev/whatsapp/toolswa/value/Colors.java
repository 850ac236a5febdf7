package indo.begaldev.whatsapp.toolswa.value;

import android.graphics.Color;

public class Colors {
    /** Whether the colour is dark enough to need light icons on it. */
    public static boolean isDarken(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }
}
