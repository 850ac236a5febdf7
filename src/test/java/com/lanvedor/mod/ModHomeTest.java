/*
 * Robolectric tests of how the home screen leads into the mod. Each test builds a fresh
 * HomeActivity and triggers one control. The first two read the intent that control queued from
 * the shadow's started-activity queue. The third checks the text a do-not-disturb row shows and
 * the flag it stores.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.HomeActivity;
import com.lanvedor.ProfileInfoActivity;
import com.lanvedor.R;

import indo.begaldev.whatsapp.ManualGuide.dnd.DndHolder;
import indo.begaldev.whatsapp.toolswa.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModHomeTest extends AppTestBase {
    @Test
    public void homeMenuOpensTheModSettingsHub() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // clickMenuItem reports whether the activity handled the item, so a missing or ignored
        // menu entry fails here before the intent is read.
        assertTrue(shadowOf(home).clickMenuItem(R.id.begal_settings));
        // getNextStartedActivity returns the intent queued by the click; if nothing was started it
        // is null and the chained calls throw.
        assertEquals("indo.begaldev.whatsapp.ManualGuide.mod.BegalSettings",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownPhotoOnTheHomeToolbarOpensTheProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.profile_picture).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileInfoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void doNotDisturbRowFlipsTheModeItShows() {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The row goes into a FrameLayout that becomes the content view, so it is attached to the
        // activity's window before a layout pass is dispatched.
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        DndHolder row = (DndHolder) LayoutInflater.from(host).inflate(R.layout.dnd_row, parent, false);
        parent.addView(row);
        // The first title check runs only after this global-layout pass is dispatched by hand.
        row.getViewTreeObserver().dispatchOnGlobalLayout();
        TextView title = row.findViewById(R.id.mDndTitle);
        // This first check needs the flag to be unset when the test starts.
        assertEquals("Do Not Disturb Disabled", title.getText().toString());

        // One click must change three things: the shown title, the stored preference under
        // DndHolder.dndKey, and the static dndMode() reader.
        row.performClick();
        assertEquals("Do Not Disturb Enabled", title.getText().toString());
        assertTrue(Prefs.getBoolean(DndHolder.dndKey, false));
        assertTrue(DndHolder.dndMode());
    }
}
