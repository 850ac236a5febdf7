/*
 * Opens a group chat whose only participant is the own JID and checks its toolbar menu. Item 21
 * must carry the group info title and item 23 must be visible. Clicking item 23 must mark the
 * group as leaving and log that the leave job ran. The activity is torn down in a finally block so
 * a failed assertion does not leave it running into later tests.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class GroupConversationMenuTest extends AppTestBase {

    @Test
    public void aGroupChatMenuShowsAndExitGroupQueuesTheLeave() {
        Jid group = JidFactory.getInstance().fromString("15550001111-1700000000@g.us");
        // Sets the own JID as the group's only participant before the chat is built.
        GroupManager.getInstance().setParticipants(group, Collections.singletonList(ChatMediaHelper.getInstance().getOwnJid()));
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), group)).setup().visible();
        try {
            Conversation conversation = controller.get();
            ShadowLooper.idleMainLooper();
            Menu menu = ((Toolbar) conversation.findViewById(R.id.toolbar)).getMenu();
            assertEquals(conversation.getString(R.string.group_info), menu.findItem(21).getTitle().toString());
            assertTrue(menu.findItem(23).isVisible());

            assertTrue(shadowOf(conversation).clickMenuItem(23));
            assertTrue(GroupMemberCache.getInstance().isLeaving(group));
            // logged polls the log for up to five seconds, so the job may run after the click has
            // returned.
            assertTrue(HomeChatListTest.logged("leavegroupjob/run " + group));
        } finally {
            // Pause, stop and destroy run in lifecycle order on every path, including a failed
            // assertion.
            controller.pause().stop().destroy();
        }
    }
}
