/*
 * Tests two screens reached from a contact's info screen: starred messages and per-chat
 * notification settings. openInfo reuses ContactInfoTest's setup, and openStarred taps the starred
 * row and builds the screen that tap started. The starred test inserts two messages, flags one
 * directly in the messages table, and expects only that text in the list. The settings test checks
 * that the mute switch writes to ChatSettingsStore at once, and that the info screen's switch
 * follows after the result comes back.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.data.StorageContext;
import com.lanvedor.protocol.ProtocolMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ContactInfoScreensTest extends AppTestBase {
    /**
     * Calls ContactInfoTest's setup method by hand, so the phone book sync and the picker long
     * press happen here too.
     */
    static ContactInfo openInfo() throws Exception {
        ContactInfoTest test = new ContactInfoTest();
        test.openInfo();
        return test.info;
    }

    static StarredMessagesActivity openStarred(ContactInfo info) {
        info.findViewById(R.id.starred_messages_row).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // Checking the class first gives a clear failure before building a screen from a wrong
        // intent.
        assertEquals(StarredMessagesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StarredMessagesActivity.class, next).setup().get();
    }

    @Test
    public void starredMessagesListsTheChatsStarredTextsOnly() throws Exception {
        ContactInfo info = openInfo();
        StarredMessagesActivity empty = openStarred(info);
        ListView list = empty.findViewById(android.R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        // With no starred messages the adapter is empty and the list's empty view shows.
        assertEquals(View.VISIBLE, empty.findViewById(android.R.id.empty).getVisibility());

        for (String id : new String[] {"s1", "s2"}) {
            // Both messages are incoming (fromMe false) in this contact's chat, with ids s1 and
            // s2.
            ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(info.getJid(), false, id), System.currentTimeMillis());
            message.setText("text " + id);
            assertTrue(MessageStore.getInstance().insertMessage(message));
        }
        // nothing in the app stars a message yet: the test sets the column itself
        ContentValues starred = new ContentValues();
        starred.put("starred", 1);
        // The where clause matches on the chat's raw jid and key id "s2", so only one row gets the
        // flag.
        StorageContext.getInstance().connectionProvider.getWritableConnection().update("messages", starred, "key_remote_jid=? AND key_id=?", new String[] {info.getJid().rawString, "s2"});

        // A new starred screen is opened because the first one read its list at setup.
        list = openStarred(info).findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items are the message texts themselves.
        assertEquals("text s2", list.getAdapter().getItem(0));
    }

    @Test
    public void notificationSettingsMutesTheChatAndContactInfoShowsItOnReturn() throws Exception {
        ContactInfo info = openInfo();
        info.findViewById(R.id.notification_settings_row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        // Request code 12 is the one under which the result comes back to the info screen below.
        assertEquals(12, started.requestCode);
        SettingsJidNotificationActivity settings = Robolectric.buildActivity(SettingsJidNotificationActivity.class, started.intent).setup().get();
        CompoundButton mute = settings.findViewById(R.id.mute_switch);
        assertEquals(false, mute.isChecked());
        mute.setChecked(true);
        // The mute is stored as soon as the switch changes, not when the settings screen closes.
        assertEquals(true, ChatSettingsStore.getInstance().isMuted(info.getJid()));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, null);
        // On this path the info screen only reflects the stored state: no mute dialog fragment is
        // added.
        assertEquals(true, ((CompoundButton) info.findViewById(R.id.mute_switch)).isChecked());
        assertEquals(0, info.getSupportFragmentManager().getFragments().size());

        // Unmuting from the settings screen is also written immediately.
        mute.setChecked(false);
        assertEquals(false, ChatSettingsStore.getInstance().isMuted(info.getJid()));
    }
}
