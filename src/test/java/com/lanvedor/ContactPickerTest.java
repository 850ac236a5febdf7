/*
 * Tests the contact picker opened from the home screen's floating button: its order (businesses
 * first, then names ignoring case), the row's video call button, a tap opening the chat and
 * finishing the picker, refresh re-reading the phone book, and a tap on a blocked contact offering
 * an unblock dialog that survives re-creation. The @Before method phoneBook seeds four contacts
 * and marks one as a business. syncPhoneBook and openPicker are also used by other tests in the
 * package. PhoneBookProvider.rows is a static list that backs the contacts provider, so it carries
 * over between tests unless cleared.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.contact.sync.ContactSyncRequest;
import com.lanvedor.contact.sync.PhoneBookProvider;
import com.lanvedor.contact.sync.SyncType;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.voipcalling.CallHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactPickerTest extends AppTestBase {
    @Before
    public void phoneBook() throws Exception {
        // Each row is a name and a number.
        syncPhoneBook(new String[] {"zoe", "+1 555 0100"}, new String[] {"Bob", "+1 555 0101"},
                new String[] {"Zed Bikes", "+1 555 0102"}, new String[] {"ann", "+1 555 0103"});
        // Giving the 0102 contact business info is what makes it sort ahead of the plain names.
        BusinessProfileStore.getInstance().getContact(JidFactory.getInstance().fromWaId("15550102")).businessInfo = "Bicycle shop";
    }

    /** Puts these (name, number) rows in the phone book once the app has started, and syncs the contacts from it. */
    public static void syncPhoneBook(String[]... rows) throws Exception {
        // The rows are static, so they are cleared first to keep earlier tests' contacts out.
        PhoneBookProvider.rows.clear();
        java.util.Collections.addAll(PhoneBookProvider.rows, rows);
        // Registering the provider under the contacts authority makes the app's contact queries
        // return these rows.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        long deadline = System.currentTimeMillis() + 5000;
        // The sync starts once the background startup step has been logged, or after 5 s.
        while (!AppStartTest.logged("app/startup/background") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // A full background sync with default options reads the provider. Idling the main looper
        // delivers whatever it posted.
        ContactSyncManager.getInstance().performSync(new ContactSyncRequest.ContactSyncRequestBuilder(SyncType.BACKGROUND_FULL).applyDefaults().build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ContactPicker openPicker() {
        // The picker is built from the intent the home screen's button actually started, so it
        // gets the same extras a user's tap gives it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ContactPicker.class, next).setup().get();
    }

    static String nameAt(ListView list, int position) {
        // Reads the name on a laid-out row; the list must have been laid out first or getChildAt
        // returns null.
        return ((TextView) list.getChildAt(position).findViewById(R.id.contactpicker_row_name)).getText().toString();
    }

    @Test
    public void listsBusinessesFirstThenByNameAndATapOpensTheChat() {
        ContactPicker picker = openPicker();
        ListView list = picker.findViewById(android.R.id.list);
        list.layout(0, 0, 480, 2000);
        // The business comes first. The rest are sorted ignoring case, which puts lowercase "ann"
        // before the capitalised name and "zoe" last.
        assertEquals("Zed Bikes", nameAt(list, 0));
        assertEquals("ann", nameAt(list, 1));
        assertEquals("Bob", nameAt(list, 2));
        assertEquals("zoe", nameAt(list, 3));

        list.getChildAt(2).findViewById(R.id.video_call_btn).performClick();
        assertEquals("15550101@" + JidFactory.USER_SERVER, CallHelper.getInstance().lastCall.getStringExtra("jid"));
        assertEquals(2, CallHelper.getInstance().lastCall.getIntExtra("call_type", 0));

        // Position 1 is the 0103 contact. After starting its chat the picker finishes.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.lanvedor.Conversation", chat.getComponent().getClassName());
        assertEquals("15550103@" + JidFactory.USER_SERVER, chat.getStringExtra("jid"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void refreshReadsThePhoneBookAgainAndTheListFollows() throws Exception {
        ContactPicker picker = openPicker();
        ListView list = picker.findViewById(android.R.id.list);
        // A fifth entry is added to the provider before refresh, so the count reaching 5 shows the
        // phone book was read again.
        PhoneBookProvider.rows.add(new String[] {"Cid", "+1 555 0104"});
        picker.findViewById(R.id.refresh_row).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        // The refresh reloads asynchronously, so this polls for up to 5 s and idles the main
        // looper on each pass.
        while (list.getAdapter().getCount() < 5 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void aTapOnABlockedContactOffersToUnblockItInsteadOfOpeningTheChat() {
        com.lanvedor.data.Contact bob = BusinessProfileStore.getInstance().getContact(JidFactory.getInstance().fromWaId("15550101"));
        // Blocks the 0101 contact through BlockListManager, using a bare activity as the context.
        BlockListManager.getInstance().block(Robolectric.buildActivity(android.app.Activity.class).get(), bob, null);
        ContactPicker picker = openPicker();
        ListView list = picker.findViewById(android.R.id.list);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a blocked contact starts no activity; it shows the unblock dialog instead.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        // the screen is made again from its saved state while the dialog shows, as after a turn
        android.os.Bundle state = new android.os.Bundle();
        // Saving the state through the instrumentation and building a new picker from it restores
        // the dialog fragment through the fragment manager.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(picker, state);
        picker = Robolectric.buildActivity(ContactPicker.class, picker.getIntent()).setup(state).get();
        UnblockDialogFragment dialog = null;
        // Keeps the last UnblockDialogFragment among the restored fragments and skips the others.
        // If none was restored, dialog stays null and the click below throws.
        for (android.support.v4.app.Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof UnblockDialogFragment ? (UnblockDialogFragment) fragment : dialog;
        }
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button must have unblocked the contact.
        assertTrue("still blocked", !BlockListManager.getInstance().isBlocked(bob.jid));
    }
}
