/*
 * Forwards each alarm broadcast to AlarmService: it copies the intent, retargets the copy and
 * queues it as JobIntentService work under job id 3, logging elapsed realtime at dispatch.
 */
package com.lanvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;

import com.lanvedor.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(intent);
        intent1.setClass(context, AlarmService.class);
        Log.i("AlarmBroadcastReceiver dispatching to AlarmService; intent=" + intent + "; elapsedRealtime=" + SystemClock.elapsedRealtime());
        JobIntentService.enqueueWork(context, AlarmService.class, 3, intent1);
    }
}
