package indo.begaldev.whatsapp.toolswa.value;

import android.app.Activity;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;

/**
 * The mod screens' theme and primary colour.
 */
public class Themes {
    /** Sets the mod's theme on the activity; called before its super.onCreate. */
    public static void setHomeBegal(Activity activity) {
        activity.setTheme(HomeColoring.getResID("BegalTheme", "style"));
    }

    /** Sets the app's theme with an action bar on the activity; called before its super.onCreate. */
    public static void setAppTheme(Activity activity) {
        activity.setTheme(HomeColoring.getResID("AppThemeActionBar", "style"));
    }

    /** The primary colour: the one picked under "ModConPickColor", else the app's own. */
    public static int setWarnaPrimer() {
        return HomeColoring.getColor("ModConPickColor", Global.getContext().getResources().getColor(HomeColoring.getResID("primary", "color")));
    }
}
