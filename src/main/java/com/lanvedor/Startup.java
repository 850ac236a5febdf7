package com.lanvedor;

import android.app.Application;

import com.lanvedor.abtest.AbTestManager;
import com.lanvedor.core.AppContextHolder;

/**
 * The first startup step, run on the main thread: the application context is made reachable and
 * the server-set A/B values are loaded.
 */
public final class Startup {
    private Startup() {
    }

    public static void init(Application application) {
        AppContextHolder.INSTANCE.context = application;
        AbTestManager.getInstance().reloadTests();
    }
}
