package com.lanvedor.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The data layer's thread: store work such as status updates is posted to its handler. Created at
 * the app's start.
 */
public final class DataConfig {
    public static volatile DataConfig instance;
    public final Handler handler;

    public DataConfig() {
        HandlerThread thread = new HandlerThread("data", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
