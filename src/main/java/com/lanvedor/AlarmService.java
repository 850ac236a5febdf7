package com.lanvedor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;

import com.lanvedor.data.FileStore;
import com.lanvedor.util.Log;

/**
 * Does the work of the app's alarms, which AlarmBroadcastReceiver queues: the periodic cleanup of
 * old temp files and media thumbnails. The cleanup alarm is set at app start.
 */
public class AlarmService extends JobIntentService {
    static final String ACTION_CLEANUP = "com.lanvedor.action.CLEANUP";
    final FileStore fileStore = FileStore.getInstance();

    /** Sets the inexact repeating cleanup alarm: an hour after start, then daily. */
    static void scheduleCleanup(Context context) {
        Intent intent = new Intent(ACTION_CLEANUP).setClass(context, AlarmBroadcastReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY, operation);
    }

    static void onCleanupFinished(AlarmService alarmService) {
        Log.i("alarmservice/cleanup/finished");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (ACTION_CLEANUP.equals(intent.getAction())) {
            // JobIntentService keeps the device awake while this work runs, so no wake lock of
            // its own is taken.
            new CleanupTask(this, null).run();
        } else {
            Log.w("alarmservice/unknown action " + intent.getAction());
        }
    }
}
