package indo.begaldev.whatsapp.application;

import android.content.Context;

/**
 * The application context for the mod's static helpers, set once at start by Startup.init.
 */
public class Global {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
