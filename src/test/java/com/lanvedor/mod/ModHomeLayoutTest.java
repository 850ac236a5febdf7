package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.lanvedor.AppTestBase;
import com.lanvedor.HomeActivity;
import com.lanvedor.R;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalDev;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mod's home layouts: the layout screen's tab styles and the tab bars' colour. */
public class ModHomeLayoutTest extends AppTestBase {
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void curvedTabsPickedInTheLayoutScreenGiveTheHomeTheCurvedBarInTheToolbarColour() {
        RuntimeEnvironment.getApplication().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit()
                .putInt("ActionbarColor", 0xFF336699).commit();
        BegalDev layoutScreen = Robolectric.buildActivity(BegalDev.class).setup().get();
        ((CheckBoxPreference) layoutScreen.findPreference("on_curved")).setChecked(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View curvedBar = home.findViewById(R.id.curved_tab_bar);
        assertNotNull(curvedBar);
        assertEquals(0xFF336699, color(curvedBar));
        assertEquals(0xFF336699, color(home.findViewById(R.id.tabs_bar)));
    }

    @Test
    public void theStockHomeHasNoCurvedBarAndItsTabStripTakesTheDefaultToolbarColour() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(home.findViewById(R.id.curved_tab_bar));
        assertEquals(-16359850, color(home.findViewById(R.id.tabs_bar)));
    }
}
