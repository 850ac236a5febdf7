package com.lanvedor;

import android.app.Application;
import android.content.res.Configuration;

/**
 * The Application named in the manifest. It builds the App delegate and forwards onCreate and
 * configuration changes to it.
 */
public class AppShell extends Application {
    private App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = new App(this);
        app.a();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        app.a(newConfig);
    }
}
