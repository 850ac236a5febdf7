/*
 * Covers group invites sent as chat messages, against a local ChatServer. In the first test group
 * info offers to invite a participant the group could not add, and the invite is sent. The app
 * then restarts under the invited number, and that user taps the invite row and joins. The other
 * tests have a peer client deliver an invite, then check the invite screen for an expired invite,
 * an unknown code, and a dismissal that does not join. Each test gets a fresh server, which
 * teardown logs out of and closes.
 */
package com.lanvedor.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.AcceptInviteLinkActivity;
import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.GroupChatInfo;
import com.lanvedor.R;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.contact.sync.ContactSyncRequest;
import com.lanvedor.contact.sync.PhoneBookProvider;
import com.lanvedor.contact.sync.SyncType;
import com.lanvedor.conversationrow.ConversationRowGroupInvite;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.messaging.MessagingConnectionTest;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Inviting the participants a group could not add, through the chat-server stand-in: group info's
 * prompt, the invites sent, and the invited user's invite row and screen.
 */
public class GroupInviteMessageTest extends AppTestBase {
    static final String GROUP = "4713@g.us";
    static final String CREATOR = "300@" + MessageTransport.SERVER_DOMAIN;
    /**
     * The account that sends invites in the first test; on the invited phone the invite shows up
     * in the chat with ME.
     */
    static final String ME = "100@" + MessageTransport.SERVER_DOMAIN;
    /**
     * ANN and ZOE are the ids of the two phone book rows added in the first test.
     */
    static final String ANN = "15550103@" + JidFactory.USER_SERVER;
    static final String ZOE = "15550100@" + JidFactory.USER_SERVER;
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
    }

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    /** The chat's only message, an invite, once it is stored: its row tapped as a user does, and the intent it starts. */
    private static Intent tapInviteRow(String chat) throws Exception {
        // Waits until the chat holds exactly one message, then drains the main looper so pending
        // work is done before the conversation opens.
        BizSearchScreenTest.await("the invite stored", () -> com.lanvedor.data.MessageStore.getInstance().getMessages(JidFactory.getInstance().fromString(chat)).size() == 1);
        ShadowLooper.idleMainLooper();
        // visible() makes the activity visible so its list lays out and creates the row to click.
        Conversation conversation = Robolectric.buildActivity(Conversation.class,
                Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString(chat))).setup().visible().get();
        ListView list = conversation.findViewById(R.id.conversation_list);
        BizSearchScreenTest.await("the invite row", () -> list.getChildCount() == 1);
        assertTrue(list.getChildAt(0) instanceof ConversationRowGroupInvite);
        assertEquals("Hikers", ((TextView) list.getChildAt(0).findViewById(R.id.message_text)).getText().toString());
        // performItemClick goes through the list's item click handling as a real tap does; the
        // intent it starts is returned.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return shadowOf(conversation).getNextStartedActivity();
    }

    @Test
    public void aRefusedParticipantIsInvitedAndJoinsFromTheInviteRow() throws Exception {
        // rows is static, so clearing it drops rows from other tests and the sync sees only these
        // two contacts.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.rows.add(new String[] {"zoe", "+1 555 0100"});
        PhoneBookProvider.rows.add(new String[] {"ann", "+1 555 0103"});
        // Registering PhoneBookProvider under the contacts authority makes the sync read these
        // rows.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        server.createGroup(GROUP, "Hikers", CREATOR, new HashSet<>(Arrays.asList(CREATOR)));
        // zoe has logged in to the chat server once; ann never has, so the group cannot add her
        new MessagingConnectionTest.PeerClient(server.getPort(), ZOE).close();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // A full background sync brings in both phone book contacts, which the await below counts
        // as 2.
        ContactSyncManager.getInstance().performSync(new ContactSyncRequest.ContactSyncRequestBuilder(SyncType.BACKGROUND_FULL).applyDefaults().build());
        BizSearchScreenTest.await("the phone book", () -> com.lanvedor.data.BusinessProfileStore.getInstance().getAllContacts().size() == 2);
        // This client first joins the group by its link, so it is a member before it adds
        // participants from group info.
        AcceptInviteLinkActivity accept = Robolectric.buildActivity(AcceptInviteLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.lanvedor.net/" + server.inviteCode(GROUP)))).setup().get();
        BizSearchScreenTest.await("the invite", () -> accept.findViewById(R.id.join_btn).isEnabled());
        accept.findViewById(R.id.join_btn).performClick();
        BizSearchScreenTest.await("joined", accept::isFinishing);
        assertEquals(GROUP, shadowOf(accept).getNextStartedActivity().getStringExtra("jid"));

        GroupChatInfo info = Robolectric.buildActivity(GroupChatInfo.class, new Intent().putExtra("jid", GROUP)).setup().get();
        info.findViewById(R.id.add_participants).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        // Both contacts come back as the add's result. The group takes ZOE, who has logged in
        // once, and refuses ANN.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("contacts", new ArrayList<>(Arrays.asList(ANN, ZOE))));
        BizSearchScreenTest.await("the prompt", () -> info.getSupportFragmentManager().findFragmentByTag("prompt_send_group_invite") != null);
        assertTrue(server.members(GROUP).contains(ZOE));
        assertFalse(server.members(GROUP).contains(ANN));
        AlertDialog prompt = (AlertDialog) ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("prompt_send_group_invite")).getDialog();
        // One refused contact gives the singular text, 1 participant.
        assertEquals("1 participant could not be added. Send them an invite to join the group?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt starts the screen that sends invites; idling the looper lets the
        // click's work post that intent.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(info).getNextStartedActivity();

        InviteGroupParticipantsActivity invite = Robolectric.buildActivity(InviteGroupParticipantsActivity.class, send).setup().get();
        // Only the refused contact is listed as an invitee, shown by its phone book name.
        assertEquals("ann", ((TextView) invite.findViewById(R.id.invitees)).getText().toString());
        invite.findViewById(R.id.send_btn).performClick();
        BizSearchScreenTest.await("the invite sent", invite::isFinishing);

        // ann's phone: the invite waits on the chat server until she logs in
        MessageTransport transport = MessageTransport.getInstance();
        // Logging out and restarting the app under the invited number turns this client into the
        // invited user; the invite then arrives in the chat with ME.
        transport.logout();
        BizSearchScreenTest.await("logout", () -> !transport.connected);
        BizSearchScreenTest.startAppWithServer(server.getPort(), "15550103");
        // tapInviteRow(ME) opens the chat with the inviting account, where the invite is the only
        // message.
        ViewGroupInviteActivity view = Robolectric.buildActivity(ViewGroupInviteActivity.class, tapInviteRow(ME)).setup().get();
        TextView name = view.findViewById(R.id.group_name);
        BizSearchScreenTest.await("the group", () -> "Hikers".equals(name.getText().toString()));
        view.findViewById(R.id.join_btn).performClick();
        BizSearchScreenTest.await("the group chat", view::isFinishing);
        Intent chat = shadowOf(view).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals(GROUP, chat.getStringExtra("jid"));
        assertTrue(server.members(GROUP).contains(ANN));
    }

    /** The peer sends this client an invite to the group with this code and expiration; opens its screen. */
    private ViewGroupInviteActivity receiveInvite(String code, long expiration) throws Exception {
        // Only the creator is a member, so ME is not in the group before the invite.
        server.createGroup(GROUP, "Hikers", CREATOR, new HashSet<>(Arrays.asList(CREATOR)));
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // try-with-resources closes the peer's connection once the message has gone to the server,
        // which then delivers it to ME.
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), CREATOR)) {
            // The inner node carries the group jid, code, expiration in seconds and subject. The
            // outer attributes address it to ME with id I1 and type group_invite.
            peer.send("message", new ProtocolNode("group_invite", new ProtocolAttribute[]{new ProtocolAttribute("jid", GROUP),
                    new ProtocolAttribute("code", code), new ProtocolAttribute("expiration", String.valueOf(expiration)),
                    new ProtocolAttribute("subject", "Hikers")}), "to", ME, "id", "I1", "type", "group_invite");
        }
        // On this client the invite sits in the chat with CREATOR, its sender.
        return Robolectric.buildActivity(ViewGroupInviteActivity.class, tapInviteRow(CREATOR)).setup().get();
    }

    private static long inADay() {
        // Seconds since the epoch plus 86400; a clock at 1,000,000,000 ms gives 1,000,000 + 86,400
        // = 1,086,400.
        return System.currentTimeMillis() / 1000L + 86400L;
    }

    /**
     * Unlike the link screen in GroupInviteJoinTest, which only disables join, an invalid invite
     * hides the join button, leaving exit as the way out.
     */
    private static void awaitError(ViewGroupInviteActivity view, int messageId) throws Exception {
        TextView error = view.findViewById(R.id.invite_error);
        BizSearchScreenTest.await("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(view.getString(messageId), error.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.join_btn).getVisibility());
        view.findViewById(R.id.exit_btn).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void anExpiredInviteIsNotLookedUp() throws Exception {
        // The expiration is 60 seconds in the past while the code is valid, so an empty group name
        // shows that the screen never looked the group up.
        ViewGroupInviteActivity view = receiveInvite(server.inviteCode(GROUP), System.currentTimeMillis() / 1000L - 60L);
        awaitError(view, R.string.group_invite_expired);
        assertEquals("", ((TextView) view.findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void anInviteWithAnUnknownCodeIsNotValid() throws Exception {
        // The expiration is a day ahead, so only the unknown code can cause the error.
        awaitError(receiveInvite("nosuchcode", inADay()), R.string.invite_link_invalid);
    }

    @Test
    public void dismissingTheInviteDoesNotJoin() throws Exception {
        ViewGroupInviteActivity view = receiveInvite(server.inviteCode(GROUP), inADay());
        TextView name = view.findViewById(R.id.group_name);
        BizSearchScreenTest.await("the group", () -> "Hikers".equals(name.getText().toString()));
        // Dismissing finishes the screen at once; idling afterward gives any queued work a chance
        // to run before the check that ME never joined.
        view.findViewById(R.id.dismiss_btn).performClick();
        assertTrue(view.isFinishing());
        ShadowLooper.idleMainLooper();
        assertFalse(server.members(GROUP).contains(ME));
    }
}
