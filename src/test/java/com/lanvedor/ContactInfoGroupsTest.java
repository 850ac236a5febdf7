/*
 * Checks the groups-in-common list on a contact's info screen. A group whose participants are the
 * own jid and the contact appears as one row under a count title. A tap on the row and its chat
 * button both open the group chat, and a long press opens the group's info screen. The info screen
 * is reached the way a user reaches it, by long-pressing the third row of the contact picker.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The groups in common on a contact's info screen (E4). */
public class ContactInfoGroupsTest extends AppTestBase {
    @Test
    public void theGroupsInCommonOpenTheirChatAndInfo() throws Exception {
        // Runs the picker test's phone book setup. The contact with wa id 15550101 lands at
        // position 2 of the sorted picker list.
        new ContactPickerTest().phoneBook();
        Jid bob = JidFactory.getInstance().fromWaId("15550101");
        Jid group = JidFactory.getInstance().fromString("4713@g.us");
        // Groups of earlier tests stay in the process-wide manager.
        GroupManager.getInstance().participants.clear();
        // The group counts as in common because its participants are exactly the own jid and this
        // contact.
        GroupManager.getInstance().setParticipants(group, Arrays.asList(ChatMediaHelper.getInstance().getOwnJid(), bob));
        ContactPicker picker = ContactPickerTest.openPicker();
        ListView list = picker.findViewById(android.R.id.list);
        // Without a layout pass the ListView has no children, and getChildAt(2) would return null.
        list.layout(0, 0, 480, 2000);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        ContactInfo info = Robolectric.buildActivity(ContactInfo.class, shadowOf(picker).getNextStartedActivity()).setup().get();

        ViewGroup groups = info.findViewById(R.id.groups_in_common_list);
        // The list is filled asynchronously, so this waits for exactly one row.
        BizSearchScreenTest.await("the groups in common", () -> groups.getChildCount() == 1);
        assertEquals("1 group in common", ((TextView) info.findViewById(R.id.groups_in_common_title)).getText().toString());
        View row = groups.getChildAt(0);

        // Both the row tap and its chat button start a screen whose "jid" extra is the group's raw
        // string. Each getNextStartedActivity call consumes one started intent.
        row.performClick();
        assertEquals(group.rawString, shadowOf(info).getNextStartedActivity().getStringExtra("jid"));
        row.findViewById(R.id.group_chat_btn).performClick();
        assertEquals(group.rawString, shadowOf(info).getNextStartedActivity().getStringExtra("jid"));
        row.performLongClick();
        Intent groupInfo = shadowOf(info).getNextStartedActivity();
        assertEquals("com.lanvedor.GroupChatInfo", groupInfo.getComponent().getClassName());
        assertEquals(group.rawString, groupInfo.getStringExtra("jid"));
    }
}
