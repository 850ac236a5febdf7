package com.lanvedor;

import com.lanvedor.util.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state between tests while it builds a new Application for each, as if
 * the process started again. This puts back App's once-per-process flag after each test, so that
 * each test's Application runs the whole start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The start's background work (StartupTask) runs on the shared pool; a test begins once it is
     * done, so that a second start made by the test does not race with it.
     */
    @Before
    public void awaitStartup() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test's app has its own data folder
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
        // the device's media player knows the app's sounds (a message to the chat on screen plays one)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        Field field = BackgroundExecutor.class.getDeclaredField("executor");
        field.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field.get(BackgroundExecutor.getInstance());
        long deadline = System.currentTimeMillis() + 10000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @After
    public void endProcess() throws Exception {
        Field started = App.class.getDeclaredField("appStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        // Chat screens left open by a test are not in front in the next one.
        Conversation.visibleChats.jids.clear();
        // a new process has no ad session (it holds its process's ad buffer) and the server's ad settings are not known yet
        Field adSession = com.lanvedor.statusads.StatusAdSessionManager.class.getDeclaredField("instance");
        adSession.setAccessible(true);
        adSession.set(null, null);
        AppProps.featureEnabled = false;
        AppProps.displayLimit = 0;
    }
}
