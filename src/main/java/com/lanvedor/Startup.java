package com.lanvedor;

import android.app.Application;

import com.lanvedor.abtest.AbTestManager;
import com.lanvedor.contact.sync.ContactSyncContext;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.DiskErrorTracker;
import com.lanvedor.data.StorageContext;
import com.lanvedor.media.data.MediaFileDbHelper;

/**
 * The first startup step, run on the main thread: the application context is made reachable, the
 * server-set A/B values loaded, the data layer's thread started and the message store bound to the
 * application's database; the contact sync is given the phone book to read.
 */
public final class Startup {
    private Startup() {
    }

    public static void init(Application application) {
        AppContextHolder.INSTANCE.context = application;
        indo.begaldev.whatsapp.application.Global.context = application;
        com.lanvedor.util.crash.CrashHandler.getInstance().install(application);
        AbTestManager.getInstance().reloadTests();
        if (DataConfig.instance == null) {
            DataConfig.instance = new DataConfig();
        }
        if (DiskErrorTracker.instance == null) {
            DiskErrorTracker.instance = new DiskErrorTracker();
        }
        StorageContext.getInstance().open(application);
        AppState.instance = new AppState();
        application.registerActivityLifecycleCallbacks(AppState.instance);
        ContactSyncContext.instance = new ContactSyncContext(new ContactDataSource(application.getContentResolver()));
        MediaFileDbHelper.getInstance().open(application);
    }
}
