/*
 * Shows the parallax preferences from the parallaxispref XML under the mod's theme and stores
 * their values in the HomeColoring file.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.os.Bundle;

import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.toolswa.value.Themes;

/**
 * The parallax settings screen opened from the mod's settings hub.
 */
public class parallaxispref extends PreferenceBaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate so that the screen's views are built with it.
        Themes.setHomeBegal(this);
        super.onCreate(bundle);
        // Set before the XML is loaded, so the preferences read and write HomeColoring, where
        // HomeColoring's getters and resetMod find them.
        getPreferenceManager().setSharedPreferencesName("HomeColoring");
        addPreferencesFromResource(BegalObject.getResID("parallaxispref", "xml"));
    }
}
