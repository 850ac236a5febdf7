/*
 * Checks that the mod's "call_btn" flag in the "HomeColoring" preferences decides whether call
 * item 25 sits on the toolbar or in the overflow.
 */
package com.lanvedor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;

import com.lanvedor.jid.JidFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The mod's conversation theming where the chat menus apply it: its "call_btn" setting moves the call items into the overflow. */
public class ConversationModThemingTest extends AppTestBase {

    /**
     * Commits the flag before the activity is built, so the menu reads the new value. It returns
     * whether item 25 is required to show as an action button.
     */
    private boolean callItemOnTheBar(boolean hideCallButtons) {
        RuntimeEnvironment.getApplication().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).edit().putBoolean("call_btn", hideCallButtons).commit();
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString("15550002222@s.lanvedor.net"))).setup().visible();
        try {
            ShadowLooper.idleMainLooper();
            return ((MenuItemImpl) ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(25)).requiresActionButton();
        } finally {
            // Teardown runs even when the lookup throws, so the second call starts with no
            // activity left from the first.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theModsCallButtonSettingMovesTheCallItemIntoTheOverflow() {
        // Flag false puts the item on the bar; flag true moves it into the overflow.
        assertTrue(callItemOnTheBar(false));
        assertFalse(callItemOnTheBar(true));
    }
}
