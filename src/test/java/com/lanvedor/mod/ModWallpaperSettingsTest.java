package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;

import com.lanvedor.AppTestBase;

import indo.begaldev.whatsapp.wall.BegalDevWall;
import indo.begaldev.whatsapp.wall.UtilWallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModWallpaperSettingsTest extends AppTestBase {
    static void choose(ListPreference pref, String value) {
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
            pref.setValue(value);
        }
    }

    @Test
    public void backgroundChosenOnTheScreenIsPaintedByTheChatBackgroundHook() {
        BegalDevWall screen = Robolectric.buildActivity(BegalDevWall.class).setup().get();
        assertNull("custom colour hides the gradient settings", screen.findPreference("number_of_colors"));
        ((CheckBoxPreference) screen.findPreference("key_enable_wallpaper")).setChecked(true);

        choose((ListPreference) screen.findPreference("background_type"), "3");
        assertNotNull("gradient shows its settings", screen.findPreference("number_of_colors"));
        assertEquals("Gradient Color", screen.findPreference("background_type").getSummary());

        View chat = new View(screen);
        UtilWallpaper.setEnableBackground(chat);
        assertTrue(chat.getBackground() instanceof LayerDrawable);

        choose((ListPreference) screen.findPreference("background_type"), "1");
        UtilWallpaper.setEnableBackground(chat);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) chat.getBackground()).getColor());
    }

    @Test
    public void disabledBackgroundLeavesTheChatAsItIs() {
        BegalDevWall screen = Robolectric.buildActivity(BegalDevWall.class).setup().get();
        choose((ListPreference) screen.findPreference("background_type"), "1");
        View chat = new View(screen);
        UtilWallpaper.setEnableBackground(chat);
        assertNull(chat.getBackground());
    }
}
