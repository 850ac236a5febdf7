/*
 * Checks the home screen layouts chosen on the layout settings screen. Ticking a check box on that
 * screen stores its preference, which a home activity built afterwards reads. With curved tabs
 * ticked the home shows a curved bar, and both bars take the saved toolbar colour. The stock home
 * has no curved bar and a default tab colour. Each row style key, once ticked, makes the static
 * layout lookups return layouts that inflate.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvedor.AppTestBase;
import com.lanvedor.HomeActivity;
import com.lanvedor.R;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalDev;
import indo.begaldev.whatsapp.toolswa.coloring.BubbleStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mod's home layouts: the layout screen's tab styles and the tab bars' colour. */
public class ModHomeLayoutTest extends AppTestBase {
    /**
     * Casts the background, so a view whose background is not a plain colour fails the test.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void curvedTabsPickedInTheLayoutScreenGiveTheHomeTheCurvedBarInTheToolbarColour() {
        // The toolbar colour must be stored before the home is built, because the home reads it
        // when it sets up.
        RuntimeEnvironment.getApplication().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit()
                .putInt("ActionbarColor", 0xFF336699).commit();
        // The layout screen is built only to reach its preference; ticking it stores the choice
        // for the home.
        BegalDev layoutScreen = Robolectric.buildActivity(BegalDev.class).setup().get();
        ((CheckBoxPreference) layoutScreen.findPreference("on_curved")).setChecked(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View curvedBar = home.findViewById(R.id.curved_tab_bar);
        assertNotNull(curvedBar);
        assertEquals(0xFF336699, color(curvedBar));
        // The curved bar and the tab strip both take the saved toolbar colour.
        assertEquals(0xFF336699, color(home.findViewById(R.id.tabs_bar)));
    }

    @Test
    public void theStockHomeHasNoCurvedBarAndItsTabStripTakesTheDefaultToolbarColour() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no layout choices made, the curved bar is absent from the view tree.
        assertNull(home.findViewById(R.id.curved_tab_bar));
        assertEquals(-16359850, color(home.findViewById(R.id.tabs_bar)));
    }

    @Test
    public void rowStylesPickedInTheLayoutScreenNameLayoutsThatInflate() {
        BegalDev layoutScreen = Robolectric.buildActivity(BegalDev.class).setup().get();
        // Ticks all eleven row style keys before the lookups, so each lookup below reads a ticked
        // choice.
        for (String key : new String[]{"on_row", "on_conversation_right", "on_status_right", "on_call_right", "on_contacts",
                "on_calls", "on_statuses", "on_mystatus", "on_cont1", "on_cont2", "on_cont3"}) {
            ((CheckBoxPreference) layoutScreen.findPreference(key)).setChecked(true);
        }
        // Eleven style lookups called with 0, plus the bubble style's action bar layout, give
        // twelve layout ids.
        int[] layouts = {BegalDev.BegalRowCard(0), BegalDev.BegalRowCardRight(0), BegalDev.BegalStatusCardRight(0),
                BegalDev.BegalCallCardRight(0), BegalDev.BegalContactsCard(0), BegalDev.BegalCallsRow(0), BegalDev.BegalStatusesCard(0),
                BegalDev.BegalMyStatus(0), BegalDev.BegalStyleQuick1(0), BegalDev.BegalStyleQuick2(0), BegalDev.BegalStyleQuick3(0),
                BubbleStyle.actionbar()};
        for (int layout : layouts) {
            // Inflating with no parent checks only that each returned id names a layout that
            // inflates.
            assertNotNull(LayoutInflater.from(layoutScreen).inflate(layout, null));
        }
    }
}
