/*
 * Tests that the mod settings hub, reached from the home menu, opens its sub-screens, and that
 * values chosen on those screens are what the hook methods later read. openHub follows the real
 * path: it builds HomeActivity, clicks the menu item and builds BegalSettings from the intent that
 * click queued. tap simulates a list click on the preference with a given key. Each deeper screen
 * is built the same way, from the previous activity's next started intent.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.HomeActivity;
import com.lanvedor.Licenses;
import com.lanvedor.R;
import com.teltavel.bomfab.utils.setNamaStatus;

import indo.begaldev.whatsapp.ManualGuide.about.BegalAboutSocial;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalDevConversation;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalDevMedia;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalPrivacy;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalSettings;
import indo.begaldev.whatsapp.update.UpdateServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ModSettingsHubTest extends AppTestBase {
    static BegalSettings openHub() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.begal_settings);
        Intent hub = shadowOf(home).getNextStartedActivity();
        // Building the hub from the queued intent rather than a fresh one passes on any extras the
        // home screen put in it.
        return Robolectric.buildActivity(BegalSettings.class, hub).setup().get();
    }

    static void tap(BegalSettings hub, String key) {
        PreferenceScreen screen = hub.getPreferenceScreen();
        // onItemClick takes an adapter position, so the key is first mapped to its index; a null
        // parent and view and id 0 are passed for the unused arguments.
        screen.onItemClick(null, null, indexOf(screen, key), 0);
    }

    /**
     * Linear search over the screen's root adapter; an unknown key throws an AssertionError
     * carrying that key, so the failing test names it.
     */
    static int indexOf(PreferenceScreen screen, String key) {
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void hubOpensTheModScreens() {
        BegalSettings hub = openHub();
        tap(hub, "mod_privacy");
        assertEquals(BegalPrivacy.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iconPickedInTheHubSwitchesTheLauncherEntry() {
        BegalSettings hub = openHub();
        ((ListPreference) hub.findPreference("begaldev_icons")).setValue("1");
        // After value "1" is stored, PackageManager must report the alternative launcher component
        // enabled and the default one disabled.
        PackageManager pm = hub.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(hub, "com.lanvedor.MainAlternativeIcon")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(hub, "com.lanvedor.MainDefaultIcon")));
    }

    @Test
    public void bubbleStylePickedOnTheConversationScreenIsTheBalloonTheHookGives() {
        BegalSettings hub = openHub();
        tap(hub, "mod_conversation");
        BegalDevConversation conversation = Robolectric.buildActivity(BegalDevConversation.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Before any choice, BubbleStyle(1) gives the plain outgoing balloon. After value "2",
        // argument 1 gives the materialized outgoing balloon and argument 3 the materialized
        // extended incoming one, so the hook reads the stored choice on each call.
        assertEquals(R.drawable.balloon_outgoing_normal, setNamaStatus.BubbleStyle(1));
        ((ListPreference) conversation.findPreference("bubble_style")).setValue("2");
        assertEquals(R.drawable.materialized_balloon_outgoing_normal, setNamaStatus.BubbleStyle(1));
        assertEquals(R.drawable.materialized_balloon_incoming_normal_ext, setNamaStatus.BubbleStyle(3));
    }

    @Test
    public void mediaLimitSetOnItsScreenIsTheOneTheHookGives() {
        BegalSettings hub = openHub();
        tap(hub, "mod_media");
        BegalDevMedia media = Robolectric.buildActivity(BegalDevMedia.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // The hook returns 10240 before the slider moves; setting the first child of the seek bar
        // container to 20480 must change what VideoSize returns right away.
        assertEquals(10240, BegalDevMedia.VideoSize());
        SeekBar videoLimit = (SeekBar) ((ViewGroup) media.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
        videoLimit.setProgress(20480);
        assertEquals(20480, BegalDevMedia.VideoSize());
    }

    @Test
    public void aboutScreenShowsTheLicenses() {
        BegalSettings hub = openHub();
        // Selecting the last position and running the looper brings the about row into the list,
        // so findViewById can reach it.
        hub.getListView().setSelection(hub.getListView().getCount() - 1);
        ShadowLooper.idleMainLooper();
        hub.findViewById(R.id.about_row).performClick();
        BegalAboutSocial about = Robolectric.buildActivity(BegalAboutSocial.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        PreferenceScreen screen = about.getPreferenceScreen();
        // Position 1 of the about screen's root adapter is the licenses entry; the test depends on
        // that order.
        screen.onItemClick(null, null, 1, 0);
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Licenses.class.getName(), started.getComponent().getClassName());
        Licenses licenses = Robolectric.buildActivity(Licenses.class, started).setup().get();
        String shown = ((TextView) licenses.findViewById(R.id.licenses_view)).getText().toString();
        // The shown text is passed as the assertion message, so a failure prints what was
        // displayed.
        assertTrue(shown, shown.startsWith("Open source notices"));
    }

    @Test
    public void updateCheckAsksTheUpdateServer() throws Exception {
        // Port 0 binds a free port; the server answers each check with latestVersion, which the
        // test changes between taps.
        UpdateServer server = new UpdateServer(0, "2.16.260");
        try {
            BegalSettings hub = openHub();
            // commit() writes synchronously, so the port is in the preferences before the first
            // check reads it.
            PreferenceManager.getDefaultSharedPreferences(hub).edit().putString("update_port", String.valueOf(server.getPort())).commit();
            tap(hub, "cforu");
            awaitToast("Version 2.16.260 is available.");

            // One running server gives three outcomes: "2.16.260" announces an update, "2.16.259"
            // reports up to date, and "2.16.260-beta" is reported as unreadable.
            server.latestVersion = "2.16.259";
            tap(hub, "cforu");
            awaitToast("You have the latest version.");

            server.latestVersion = "2.16.260-beta";
            tap(hub, "cforu");
            awaitToast("The update server sent an unreadable version.");
        } finally {
            // The server is stopped in finally, so a failed toast check does not leave its port
            // open.
            server.stop();
        }
    }

    /** Waits up to 5 s for the update check's toast, then checks its text. */
    private static void awaitToast(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Running the main looper each round lets work posted by the check run; on timeout,
            // the final assertEquals reports the last toast's actual text.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
