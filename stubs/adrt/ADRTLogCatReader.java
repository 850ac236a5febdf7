package adrt;

import android.content.Context;

/**
 * Stands in for the logcat bridge of an on-device IDE's debug runtime, which streams the app's log
 * to the IDE named by the package. Without that IDE there is nothing to stream to: it only notes
 * the context it was given.
 */
public class ADRTLogCatReader {
    public static Context context;

    public static void onContext(Context context, String idePackage) {
        ADRTLogCatReader.context = context.getApplicationContext();
    }
}
