package indo.begaldev.whatsapp.toolswa.value;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

/**
 * The mod's look of the app's screens.
 */
public class Main {
    /** Paints the screen's action bar in the mod's primary colour. */
    public static void headerBackground(Activity activity, ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(Themes.setWarnaPrimer()));
    }
}
