package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.lanvedor.jid.JidFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class ConversationMenuTest extends AppTestBase {

    @Test
    public void theChatMenuShowsAndSearchOpensTheSearchBar() {
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString("15550001111@s.lanvedor.net"))).setup().visible();
        try {
            Conversation conversation = controller.get();
            ShadowLooper.idleMainLooper();
            Menu menu = ((Toolbar) conversation.findViewById(R.id.toolbar)).getMenu();
            assertEquals(conversation.getString(R.string.search), menu.findItem(7).getTitle().toString());
            // a chat that is not in the address book offers to add it and the block item, not unblock
            assertTrue(menu.findItem(22).isVisible());
            assertFalse(menu.findItem(24).isVisible());

            // mute is the chat list's and contact info's mute
            assertTrue(shadowOf(conversation).clickMenuItem(4));
            assertTrue(ChatSettingsStore.getInstance().isMuted(JidFactory.getInstance().fromString("15550001111@s.lanvedor.net")));

            assertTrue(shadowOf(conversation).clickMenuItem(7));
            assertEquals(View.VISIBLE, conversation.findViewById(R.id.search_holder).getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
