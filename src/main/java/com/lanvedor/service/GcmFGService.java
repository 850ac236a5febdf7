package com.lanvedor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The foreground service that keeps the app running while it fetches what a push announced.
 */
public final class GcmFGService extends Service {
    public static void stop(Context context) {
        context.stopService(new Intent(context, GcmFGService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
