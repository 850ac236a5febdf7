/*
 * Tests the group info screen's add-participants flow against a local chat server stub and a fake
 * phone book. Setup fills the phone book with zoe, Bob and ann, creates a group on the server
 * whose members are the creator and Bob, and lets ann log in once. It then starts the app against
 * that server and waits for a full contact sync. Each test joins the group through its invite
 * link, opens group info and then the participant picker. The picker's start intent is kept in
 * pick so that its result can later be handed back to group info.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.contact.sync.ContactSyncRequest;
import com.lanvedor.contact.sync.PhoneBookProvider;
import com.lanvedor.contact.sync.SyncType;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Group info's "add participants" through the picker that marks the group's members (E3). */
public class AddGroupParticipantsTest extends AppTestBase {
    /**
     * The group's jid, used on the server and checked as the picker intent's "gid" extra.
     */
    static final String GROUP = "4712@g.us";
    /**
     * The creator matches none of the phone book rows, so the picker lists only the three phone
     * book contacts.
     */
    static final String CREATOR = "300@" + MessageTransport.SERVER_DOMAIN;
    /**
     * ann's user part is the digits of her phone book number "+1 555 0103"; she is not a member
     * until a test adds her.
     */
    static final String ANN = "15550103@" + JidFactory.USER_SERVER;
    /**
     * Bob's user part is the digits of his phone book number "+1 555 0101", and the group starts
     * with him as a member.
     */
    static final String BOB = "15550101@" + JidFactory.USER_SERVER;
    private ChatServer server;
    /**
     * The intent that started the picker; receiveResult on group info needs this same intent to
     * deliver the picker's result.
     */
    private Intent pick;

    @Before
    public void phoneBookAndServer() throws Exception {
        // The provider's rows are static and outlive a test, so they are cleared before the three
        // contacts are added.
        PhoneBookProvider.rows.clear();
        PhoneBookProvider.rows.add(new String[] {"zoe", "+1 555 0100"});
        PhoneBookProvider.rows.add(new String[] {"Bob", "+1 555 0101"});
        PhoneBookProvider.rows.add(new String[] {"ann", "+1 555 0103"});
        // Registering under the contacts authority makes the app's contact sync read these three
        // rows.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        // Port 0 lets the system choose a free port; every later step reads it back through
        // getPort.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        // The creator and Bob are the only members; ann and zoe stay outside the group.
        server.createGroup(GROUP, "Hikers", CREATOR, new HashSet<>(Arrays.asList(CREATOR, BOB)));
        // ann has logged in to the chat server once, so that it knows her and the group can add her
        new com.lanvedor.messaging.MessagingConnectionTest.PeerClient(server.getPort(), ANN).close();
        // Hands the stub's port to the shared start helper, so the app talks to this server.
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // The sync runs in the background, so the next line polls until the store holds contacts
        // before any test starts.
        ContactSyncManager.getInstance().performSync(new ContactSyncRequest.ContactSyncRequestBuilder(SyncType.BACKGROUND_FULL).applyDefaults().build());
        BizSearchScreenTest.await("the phone book", () -> !com.lanvedor.data.BusinessProfileStore.getInstance().getAllContacts().isEmpty());
    }

    @After
    public void stopServer() throws Exception {
        // Logs out and closes the server after each test, so the next test starts its own on a
        // fresh port.
        BizSearchScreenTest.logoutAndClose(server);
    }

    /** Joins the group by its link, as a user does, and opens its chat's group info. */
    private GroupChatInfo openGroupInfo() throws Exception {
        // The link carries the server's invite code for the group, as a shared invite would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.lanvedor.net/" + server.inviteCode(GROUP)));
        AcceptInviteLinkActivity accept = Robolectric.buildActivity(AcceptInviteLinkActivity.class, link).setup().get();
        // The invite details come from the server, so the join button is only used once it is
        // enabled and the group's name has loaded.
        BizSearchScreenTest.await("the invite", () -> accept.findViewById(R.id.join_btn).isEnabled()
                && "Hikers".equals(((TextView) accept.findViewById(R.id.group_name)).getText().toString()));
        accept.findViewById(R.id.join_btn).performClick();
        // Joining finishes the invite screen; its next started activity is the group's chat.
        BizSearchScreenTest.await("the chat", accept::isFinishing);
        Conversation chat = Robolectric.buildActivity(Conversation.class, shadowOf(accept).getNextStartedActivity()).setup().visible().get();
        // clickMenuItem returns true only if the menu handled the item; the activity that item
        // starts is then built as group info.
        assertTrue(shadowOf(chat).clickMenuItem(21));
        return Robolectric.buildActivity(GroupChatInfo.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    /**
     * The one-element array is an out-parameter that hands the picker's list back to the caller
     * beside the returned selector.
     */
    AddGroupParticipantsSelector openSelector(GroupChatInfo info, ListView[] list) throws Exception {
        info.findViewById(R.id.add_participants).performClick();
        pick = shadowOf(info).getNextStartedActivity();
        assertEquals(GROUP, pick.getStringExtra("gid"));
        AddGroupParticipantsSelector selector = Robolectric.buildActivity(AddGroupParticipantsSelector.class, pick).setup().get();
        list[0] = selector.findViewById(android.R.id.list);
        // The lambda below needs an effectively final local, so the list is copied out of the
        // array.
        ListView view = list[0];
        // Three rows are the three phone book contacts; Bob is listed even though he is a member.
        BizSearchScreenTest.await("the contacts", () -> view.getAdapter().getCount() == 3);
        // Laying the list out creates its row views, which row() reaches through getChildAt; 2000
        // pixels of height fits all three rows.
        view.layout(0, 0, 480, 2000);
        return selector;
    }

    /**
     * Finds the row by its shown name and fails the test with an AssertionError when no row has
     * it.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.chat_able_contacts_row_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void tap(ListView list, String name) {
        View row = row(list, name);
        // The child index equals the adapter position here because the list is never scrolled.
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

    @Test
    public void addingParticipantsExcludesMembers() throws Exception {
        GroupChatInfo info = openGroupInfo();
        ListView[] list = new ListView[1];
        AddGroupParticipantsSelector selector = openSelector(info, list);

        // A member's row shows the "already in group" status instead of being selectable.
        View bob = row(list[0], "Bob");
        assertEquals(selector.getString(R.string.contact_already_in_group),
                ((TextView) bob.findViewById(R.id.chat_able_contacts_row_status)).getText().toString());
        // Tapping a member leaves it unchecked, while ann becomes checked.
        tap(list[0], "Bob");
        tap(list[0], "ann");
        assertFalse(((SelectionCheckView) row(list[0], "Bob").findViewById(R.id.selection_check)).isChecked());
        assertTrue(((SelectionCheckView) row(list[0], "ann").findViewById(R.id.selection_check)).isChecked());

        selector.findViewById(R.id.next_btn).performClick();
        // Next finishes the picker, and its result lists only ann's jid.
        assertTrue(selector.isFinishing());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(Collections.singletonList(ANN), result.getStringArrayListExtra("contacts"));

        // Group info gets the picker's result as if the picker had returned, which starts the add
        // on the server.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, result);
        // The add is confirmed on both sides: the server's member list and the app's own
        // participant list.
        BizSearchScreenTest.await("the add", () -> server.members(GROUP).contains(ANN)
                && GroupManager.getInstance().getParticipants(JidFactory.getInstance().fromString(GROUP)).contains(JidFactory.getInstance().fromString(ANN)));
    }

    @Test
    public void aBlockedContactIsUnblockedFirstAndTheGroupSizeLimitsThePicks() throws Exception {
        GroupChatInfo info = openGroupInfo();
        Activity blocker = Robolectric.buildActivity(Activity.class).get();
        // zoe is looked up by the digits of her phone book number "+1 555 0100".
        com.lanvedor.data.Contact zoe = com.lanvedor.data.BusinessProfileStore.getInstance().getContact(JidFactory.getInstance().fromWaId("15550100"));
        // zoe is blocked before the picker opens, so her row offers the unblock prompt instead of
        // a check.
        BlockListManager.getInstance().block(blocker, zoe, null);
        // The group has three members (the creator, Bob and this user): one more fits.
        AppProps.maxGroupSize = 4;
        // The limit is a static that outlives the test, so finally restores it even when an
        // assertion fails.
        try {
            ListView[] list = new ListView[1];
            AddGroupParticipantsSelector selector = openSelector(info, list);
            assertEquals(selector.getString(R.string.tap_unblock),
                    ((TextView) row(list[0], "zoe").findViewById(R.id.chat_able_contacts_row_status)).getText().toString());

            tap(list[0], "zoe");
            // Idling the main looper lets the unblock dialog fragment be added before it is looked
            // up.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // The unblock dialog is the selector's first fragment; its positive button confirms
            // the unblock.
            UnblockDialogFragment dialog = (UnblockDialogFragment) selector.getSupportFragmentManager().getFragments().get(0);
            ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertFalse(BlockListManager.getInstance().isBlocked(zoe.jid));
            // Unblocking does not pick zoe; it takes another tap.
            assertFalse(((SelectionCheckView) row(list[0], "zoe").findViewById(R.id.selection_check)).isChecked());

            // ann takes the one free place, so zoe's tap only shows the toast and leaves her
            // unchecked.
            tap(list[0], "ann");
            tap(list[0], "zoe");
            assertEquals("You can add only 1 more participant", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(((SelectionCheckView) row(list[0], "ann").findViewById(R.id.selection_check)).isChecked());
            assertFalse(((SelectionCheckView) row(list[0], "zoe").findViewById(R.id.selection_check)).isChecked());
        } finally {
            AppProps.maxGroupSize = 257;
        }
    }
}
