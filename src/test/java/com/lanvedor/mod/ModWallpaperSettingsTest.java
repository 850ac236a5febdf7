/*
 * Tests the chat-wallpaper settings screen together with UtilWallpaper.setEnableBackground, which
 * paints a chat view from the stored settings. choose mimics a user's pick: it runs the
 * preference's change listener first and stores the value only if the listener accepts it. That
 * way the screen's reactions, such as showing or hiding dependent preferences and updating the
 * summary, happen as they would on a device. The tests then paint a bare View and check the
 * drawable type or colour it got.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.CheckBoxPreference;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import com.lanvedor.AppTestBase;

import indo.begaldev.whatsapp.wall.BegalDevWall;
import indo.begaldev.whatsapp.wall.UtilWallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

public class ModWallpaperSettingsTest extends AppTestBase {
    static void choose(ListPreference pref, String value) {
        // ListPreference.setValue alone does not call the change listener, so the listener is
        // invoked by hand; a false return leaves the stored value unchanged, as a rejected pick
        // would.
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
            pref.setValue(value);
        }
    }

    @Test
    public void backgroundChosenOnTheScreenIsPaintedByTheChatBackgroundHook() {
        BegalDevWall screen = Robolectric.buildActivity(BegalDevWall.class).setup().get();
        assertNull("custom colour hides the gradient settings", screen.findPreference("number_of_colors"));
        ((CheckBoxPreference) screen.findPreference("key_enable_wallpaper")).setChecked(true);

        // Value "3" must add number_of_colors to the screen and set the type's summary to
        // "Gradient Color".
        choose((ListPreference) screen.findPreference("background_type"), "3");
        assertNotNull("gradient shows its settings", screen.findPreference("number_of_colors"));
        assertEquals("Gradient Color", screen.findPreference("background_type").getSummary());

        View chat = new View(screen);
        // With wallpaper enabled and the gradient type chosen, the painted view gets a
        // LayerDrawable.
        UtilWallpaper.setEnableBackground(chat);
        assertTrue(chat.getBackground() instanceof LayerDrawable);

        choose((ListPreference) screen.findPreference("background_type"), "1");
        UtilWallpaper.setEnableBackground(chat);
        // After type "1" the view gets a plain white ColorDrawable (0xFFFFFFFF); if it were still
        // layered, the cast would throw.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) chat.getBackground()).getColor());

        choose((ListPreference) screen.findPreference("background_type"), "2");
        assertNotNull("custom picture shows the opacity slider", screen.findPreference("background_opacity"));
    }

    @Test
    public void pickedPictureIsCroppedStoredAndPainted() throws Exception {
        BegalDevWall screen = Robolectric.buildActivity(BegalDevWall.class).setup().get();
        ((CheckBoxPreference) screen.findPreference("key_enable_wallpaper")).setChecked(true);
        choose((ListPreference) screen.findPreference("background_type"), "2");
        // Running the looper lets any work posted by the pick finish before the adapter is
        // searched.
        ShadowLooper.idleMainLooper();
        PreferenceScreen prefs = screen.getPreferenceScreen();
        // picture_dial is clicked by position because onItemClick needs an index; if the key is
        // absent nothing is clicked, and the next line gets no started activity and throws.
        for (int i = 0; i < prefs.getRootAdapter().getCount(); i++) {
            if ("picture_dial".equals(((Preference) prefs.getRootAdapter().getItem(i)).getKey())) {
                prefs.onItemClick(null, null, i, 0);
            }
        }
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;

        File picked = new File(screen.getCacheDir(), "picked.png");
        // A 40×30 solid-colour PNG in the cache dir plays the picked file; its URI comes back as
        // the chooser's RESULT_OK data.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        // The result opens a crop dialog, and its positive button confirms the crop.
        AlertDialog crop = ShadowAlertDialog.getLatestAlertDialog();
        crop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        File dial = new File(screen.getCacheDir(), "dial.png");
        assertTrue(dial.exists());
        assertEquals("file://" + dial, PreferenceManager.getDefaultSharedPreferences(screen).getString("picture_dial", null));
        View chat = new View(screen);
        UtilWallpaper.setEnableBackground(chat);
        assertTrue(chat.getBackground() instanceof LayerDrawable);
    }

    @Test
    public void disabledBackgroundLeavesTheChatAsItIs() {
        BegalDevWall screen = Robolectric.buildActivity(BegalDevWall.class).setup().get();
        choose((ListPreference) screen.findPreference("background_type"), "1");
        View chat = new View(screen);
        UtilWallpaper.setEnableBackground(chat);
        // key_enable_wallpaper is never ticked here, so even with a type chosen the view must be
        // left without any background.
        assertNull(chat.getBackground());
    }
}
