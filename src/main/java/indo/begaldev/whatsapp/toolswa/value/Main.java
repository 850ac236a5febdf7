package indo.begaldev.whatsapp.toolswa.value;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

/**
 * The mod's header colouring for the app's screens.
 */
public class Main {
    /** Paints the screen's action bar in the mod's primary colour; a screen without one is left as it is. */
    public static void headerBackground(Activity activity, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Themes.setWarnaPrimer()));
        }
    }
}
