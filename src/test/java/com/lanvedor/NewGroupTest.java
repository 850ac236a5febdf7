/*
 * Drives group creation end to end against a chat server on a free local port. The app is pointed
 * at that server and the phone book is synced; then the test goes through the picker's new-group
 * row, two picked contacts and the subject dialog, and finally reads the server's member list. The
 * server field is set inside the test and stopped in stopServer after it, whatever the outcome.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** A new group from the contact picker's "New group" row (E3). */
public class NewGroupTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    @Test
    public void theGroupIsCreatedWithThePickedContactsAndItsChatOpens() throws Exception {
        // Port 0 lets the system pick any free port; getPort then reports the one actually bound.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        new ContactPickerTest().phoneBook();
        ContactPicker picker = ContactPickerTest.openPicker();
        picker.findViewById(R.id.new_group_row).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.lanvedor.NewGroup", pick.getComponent().getClassName());
        NewGroup newGroup = Robolectric.buildActivity(NewGroup.class, pick).setup().get();
        ListView list = newGroup.findViewById(android.R.id.list);
        // The picker lists the four contacts of the synced phone book once loading ends. Tapping
        // before that would find no rows.
        BizSearchScreenTest.await("the contacts", () -> list.getAdapter().getCount() == 4);
        // Laying out the list creates its child rows, which tap searches by name.
        list.layout(0, 0, 480, 2000);
        AddGroupParticipantsTest.tap(list, "ann");
        AddGroupParticipantsTest.tap(list, "Bob");

        newGroup.findViewById(R.id.next_btn).performClick();
        AlertDialog subject = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) subject.findViewById(R.id.group_subject)).setText("Hikers");
        subject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before the test waits for the screen
        // to finish.
        shadowOf(Looper.getMainLooper()).idle();
        BizSearchScreenTest.await("the group's chat", newGroup::isFinishing);

        String group = shadowOf(newGroup).getNextStartedActivity().getStringExtra("jid");
        assertTrue(group.endsWith("@g.us"));
        // This local String hides the ChatServer field, which is why the next statement reaches
        // the field as this.server.
        String server = "@" + JidFactory.USER_SERVER;
        // The group must have exactly three members: the two picked contacts on the user server
        // and id 100 on the transport's domain. Any extra or missing member fails the set
        // comparison.
        assertEquals(new HashSet<>(Arrays.asList("15550103" + server, "15550101" + server, "100@" + MessageTransport.SERVER_DOMAIN)),
                this.server.members(group));
    }
}
