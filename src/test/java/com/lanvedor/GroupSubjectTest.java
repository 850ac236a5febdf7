/*
 * Creates a group on a stub chat server and joins it through an invite-link intent to the accept
 * screen. It then checks that the group's subject appears in three places: the home chat list row,
 * the chat's action bar title and the creator's groups-in-common list. Joining is awaited in two
 * polls, first until the join button is enabled and then until the accept activity finishes. The
 * home activity goes into HomeChatListTest.opened so that the after-method's closeHome tears it
 * down along with the server.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** A group joined by its link shows its subject in the chat list, the chat's title and a member's groups in common. */
public class GroupSubjectTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
        // closeHome works on the static opened list, so a fresh instance still closes the home
        // screen this test added.
        new HomeChatListTest().closeHome();
    }

    @Test
    public void aJoinedGroupShowsItsSubject() throws Exception {
        String creator = "310@" + MessageTransport.SERVER_DOMAIN;
        Jid group = JidFactory.getInstance().fromString("4790@g.us");
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        // The creator is the group's only member, so the app's user is in it only after joining
        // through the link.
        server.createGroup(group.rawString, "Night Owls", creator, new HashSet<>(Arrays.asList(creator)));
        BizSearchScreenTest.startAppWithServer(server.getPort());
        AcceptInviteLinkActivity link = Robolectric.buildActivity(AcceptInviteLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.lanvedor.net/" + server.inviteCode(group.rawString)))).setup().get();
        // The join button is enabled only after the invite has been looked up on the server.
        BizSearchScreenTest.await("the invite", () -> link.findViewById(R.id.join_btn).isEnabled());
        link.findViewById(R.id.join_btn).performClick();
        BizSearchScreenTest.await("the chat", link::isFinishing);

        HomeChatListTest.opened.add(Robolectric.buildActivity(HomeActivity.class).setup());
        ListView chats = HomeChatListTest.chats(HomeChatListTest.opened.get(0).get()).listView;
        // Lays the list out at 480 by 2000 so the group's row exists as a child before getChildAt
        // is called with its adapter position.
        chats.layout(0, 0, 480, 2000);
        View row = chats.getChildAt(HomeChatListTest.position(chats, group));
        assertEquals("Night Owls", ((TextView) row.findViewById(R.id.conversations_row_contact_name)).getText().toString());

        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get();
        assertEquals("Night Owls", ((TextView) chat.getSupportActionBar().getCustomView().findViewById(R.id.conversation_contact_name)).getText().toString());

        ContactInfo info = Robolectric.buildActivity(ContactInfo.class, ContactInfo.createIntent(RuntimeEnvironment.getApplication(),
                JidFactory.getInstance().fromString(creator))).setup().get();
        ViewGroup groups = info.findViewById(R.id.groups_in_common_list);
        // Groups in common load asynchronously, so the test waits for exactly one entry.
        BizSearchScreenTest.await("the groups in common", () -> groups.getChildCount() == 1);
        assertEquals("Night Owls", ((TextView) groups.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
    }
}
