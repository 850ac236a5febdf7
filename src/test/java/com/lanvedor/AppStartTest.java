/*
 * Tests the app's start-up. It checks that Robolectric's application is the AppShell, that it
 * registers itself as the app context with services set up, and that its background startup task
 * logs a marker, while a second start only logs that one already ran. It also checks that a
 * configuration change moves the account's locales to the system's unless the user overrode the
 * language, and that the launcher activity hands over to the home screen on its chats tab.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.locale.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

public class AppStartTest extends AppTestBase {
    /**
     * Scans Robolectric's captured log for an entry whose message equals the given text exactly,
     * not as a substring.
     */
    public static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsThroughItsApplicationOnce() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppShell);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.INSTANCE.context);
        assertNotNull(AppServices.instance);
        // The startup task runs on a background thread, so the log is polled for up to five
        // seconds before the check.
        long deadline = System.currentTimeMillis() + 5000;
        while (!logged("app/startup/background") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("the startup task ran", logged("app/startup/background"));

        // The test expects this call, on a second App over the already started application, to log
        // the already-started message below.
        new App(RuntimeEnvironment.getApplication()).a();
        assertTrue(logged("Application onCreate called after application already started"));
    }

    @Test
    public void localeChangeFollowsTheSystemUnlessTheUserPickedALanguage() {
        AppShell shell = (AppShell) RuntimeEnvironment.getApplication();
        AccountInfo info = AccountInfo.getInstance();
        Configuration config = new Configuration();
        // With no language picked by the user, a system change to pt-BR moves the current, default
        // and JVM locales together.
        config.setLocale(new Locale("pt", "BR"));
        shell.onConfigurationChanged(config);
        assertEquals(new Locale("pt", "BR"), info.currentLocale);
        assertEquals(new Locale("pt", "BR"), info.defaultLocale);
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());

        // Once the user picked a language, a system change moves only the current locale; the
        // default keeps pt-BR.
        info.languageOverridden = true;
        config.setLocale(Locale.FRANCE);
        shell.onConfigurationChanged(config);
        assertEquals(Locale.FRANCE, info.currentLocale);
        assertEquals(new Locale("pt", "BR"), info.defaultLocale);
    }

    @Test
    public void launcherOpensTheHomeScreenOnItsChatsTab() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The home screen has four tabs and opens on the one titled "CHATS".
        assertEquals(4, tabs.getTabCount());
        assertEquals("CHATS", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        assertEquals(((Toolbar) home.findViewById(R.id.toolbar)).getTitle(), home.getSupportActionBar().getTitle());
    }
}
