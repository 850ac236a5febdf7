/*
 * Tests a synced contact's info screen: its name and number, the voice and video call buttons,
 * copying the number by long press, refresh picking up a renamed phone book entry, muting through
 * a confirmation dialog, and the message button. The @Before method openInfo syncs the phone book
 * and long-presses row 2 of the picker. ContactInfoScreensTest calls it directly to get the same
 * screen. CallHelper.lastCall holds the intent of the last call started, which the call assertions
 * read.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.contact.sync.PhoneBookProvider;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.voipcalling.CallHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactInfoTest extends AppTestBase {
    /**
     * Set by openInfo and read by each test and by ContactInfoScreensTest.
     */
    ContactInfo info;

    /** Opens the info screen as a user does: a long press on the contact's row in the picker. */
    @Before
    public void openInfo() throws Exception {
        // ContactPickerTest is not a superclass, so its @Before is not run by JUnit here and must
        // be called explicitly.
        new ContactPickerTest().phoneBook();
        ContactPicker picker = ContactPickerTest.openPicker();
        ListView list = picker.findViewById(android.R.id.list);
        // Laying the list out creates its rows. Position 2 is the contact numbered 0101, after the
        // business entry and one name that sorts before it.
        list.layout(0, 0, 480, 2000);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        info = Robolectric.buildActivity(ContactInfo.class, next).setup().get();
    }

    static String text(ContactInfo info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheContactAndCallsIt() {
        assertEquals("Bob", text(info, R.id.contact_name));
        // The phone book's "+1 555 0101" is shown with the plus and without spaces.
        assertEquals("+15550101", text(info, R.id.contact_number));

        info.findViewById(R.id.voice_call_btn).performClick();
        assertEquals("15550101@" + JidFactory.USER_SERVER, CallHelper.getInstance().lastCall.getStringExtra("jid"));
        // call_type 1 is the voice button and 2 the video button, as these two asserts pin down.
        assertEquals(1, CallHelper.getInstance().lastCall.getIntExtra("call_type", 0));
        info.findViewById(R.id.header_video_call_btn).performClick();
        assertEquals(2, CallHelper.getInstance().lastCall.getIntExtra("call_type", 0));

        // A long press on the number puts that same formatted number on the clipboard.
        info.findViewById(R.id.contact_number).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+15550101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refreshShowsTheNameSavedSince() throws Exception {
        // Index 1 of the shared rows is this contact's entry, so replacing it renames the contact
        // the provider serves.
        PhoneBookProvider.rows.set(1, new String[] {"Bob Stone", "+1 555 0101"});
        info.findViewById(R.id.refresh_btn).performClick();
        // The refresh finishes off the main thread. The loop idles the main looper so the posted
        // UI update can run, for up to 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (!"Bob Stone".equals(text(info, R.id.contact_name)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Bob Stone", text(info, R.id.contact_name));
    }

    @Test
    public void muteSwitchMutesThroughTheDialogAndUnmutesAndMessageOpensTheChat() {
        android.widget.CompoundButton mute = info.findViewById(R.id.mute_switch);
        // Switching on does not mute right away: it shows a MuteDialogFragment, and only its
        // positive button stores the mute.
        mute.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The mute dialog is the only fragment at this point, so index 0 finds it.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ((MuteDialogFragment) info.getSupportFragmentManager().getFragments().get(0)).getDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, ChatSettingsStore.getInstance().isMuted(info.getJid()));
        // Switching off unmutes immediately, with no dialog.
        mute.setChecked(false);
        assertEquals(false, ChatSettingsStore.getInstance().isMuted(info.getJid()));

        info.findViewById(R.id.message_btn).performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals("com.lanvedor.Conversation", chat.getComponent().getClassName());
        assertEquals("15550101@" + JidFactory.USER_SERVER, chat.getStringExtra("jid"));
    }
}
