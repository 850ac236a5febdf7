package com.lanvedor;

import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.perf.sampling.PerfSampler;
import com.lanvedor.data.Database;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.util.Log;

/**
 * The part of startup that runs off the main thread, once per process.
 */
public final class StartupTask implements Runnable {
    final App app;

    public StartupTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        PerfSampler.instance = new PerfSampler(FieldStatsLogger.getInstance());
        AlarmService.scheduleCleanup(app.application);
        Log.i("app/startup/background");
        // the message store database is opened off the main thread
        Database.getInstance().prepare();
        // the chat server connection, when the settings name a server
        MessageTransport.getInstance().start();
    }
}
