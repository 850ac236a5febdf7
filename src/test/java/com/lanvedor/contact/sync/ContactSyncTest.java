/*
 * Robolectric tests that run a full background contact sync against a fake phone book, then check
 * the contact store, the contact-change listeners and the sync-end listener. The setup registers
 * PhoneBookProvider under the contacts authority and waits for app start to log its background
 * step. It then runs one sync over the empty phone book, and only after that registers the two
 * listeners, so events holds only what each test's own syncs report. Each test edits
 * PhoneBookProvider.rows and calls fullSync, which runs the sync and drains the main looper before
 * returning its result.
 */
package com.lanvedor.contact.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract;

import com.lanvedor.AppStartTest;
import com.lanvedor.AppTestBase;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactSyncTest extends AppTestBase {
    /**
     * Callback log shared by both listeners in arrival order, so a test can check order, such as
     * the sync-end entry coming last.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Records one "added" entry per jid in the batch, so a sync adding two contacts yields two
     * entries.
     */
    final ContactChangeNotifier.ContactChangeListener contactListener = new ContactChangeNotifier.ContactChangeListener() {
        @Override
        protected void onContactsAdded(Collection<Jid> jids) {
            for (Jid jid : jids) {
                events.add("added " + jid);
            }
        }

        @Override
        protected void onContactChanged(Jid jid) {
            events.add("changed " + jid);
        }

        @Override
        protected void onContactDeleted(Jid jid) {
            events.add("deleted " + jid);
        }
    };
    /**
     * Appends "end" once per finished sync run.
     */
    final ContactSyncNotifier.ContactSyncListener syncListener = new ContactSyncNotifier.ContactSyncListener() {
        @Override
        public void onSyncEnd() {
            events.add("end");
        }
    };

    /** Waits until the start has queued its sync, then lets that and an empty phone book's sync run. */
    @Before
    public void phoneBook() throws Exception {
        // rows is static and outlives a test, so it is emptied before the provider is set up and
        // before any sync reads it.
        PhoneBookProvider.rows.clear();
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        // Polls every 10 ms for up to 5 seconds; if the startup log never appears, setup goes on
        // after the deadline instead of failing here.
        long deadline = System.currentTimeMillis() + 5000;
        while (!AppStartTest.logged("app/startup/background") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Runs before the listeners register, so this sync's callbacks never reach events.
        fullSync();
        ContactChangeNotifier.instance.register(contactListener);
        ContactSyncNotifier.instance.register(syncListener);
    }

    @After
    public void unregister() {
        ContactChangeNotifier.instance.unregister(contactListener);
        ContactSyncNotifier.instance.unregister(syncListener);
    }

    static SyncResult fullSync() {
        ContactSyncRequest request = new ContactSyncRequest.ContactSyncRequestBuilder(SyncType.BACKGROUND_FULL).applyDefaults().build();
        SyncResult result = ContactSyncManager.getInstance().performSync(request);
        // Drains the main looper so callbacks the sync posted there have run before the caller
        // reads events or the store.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void syncTakesThePhoneBookIntoTheStoreAndTellsTheListeners() {
        // Numbers are in display formats; the jids looked up below use their digits only, e.g.
        // "+44 20 7123 4567" becomes 442071234567.
        PhoneBookProvider.rows.add(new String[] {"Ann Lee", "+44 20 7123 4567"});
        PhoneBookProvider.rows.add(new String[] {"Bob", "(555) 010-2000"});
        assertTrue(fullSync().isSuccess());

        Jid ann = JidFactory.getInstance().fromWaId("442071234567");
        BusinessProfileStore store = BusinessProfileStore.getInstance();
        assertEquals("Ann Lee", store.getContact(ann).name);
        assertEquals("Bob", store.getContact(JidFactory.getInstance().fromWaId("5550102000")).name);
        assertTrue(events.contains("added " + ann));
        assertEquals("end", events.get(events.size() - 1));

        events.clear();
        // Renaming row 0 and removing row 1 makes the next sync report UP_TO_DATE_CHANGED; the
        // removed contact still has a store entry, but with a null name.
        PhoneBookProvider.rows.set(0, new String[] {"Ann Smith", "+44 20 7123 4567"});
        PhoneBookProvider.rows.remove(1);
        assertEquals(SyncResult.UP_TO_DATE_CHANGED, fullSync());
        assertEquals("Ann Smith", store.getContact(ann).name);
        assertNull(store.getContact(JidFactory.getInstance().fromWaId("5550102000")).name);
        assertTrue(events.contains("changed " + ann));
        assertTrue(events.contains("deleted " + JidFactory.getInstance().fromWaId("5550102000")));
    }

    @Test
    public void noSyncIsQueuedWithoutANetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the sync returns NETWORK_UNAVAILABLE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(SyncResult.NETWORK_UNAVAILABLE, fullSync());
    }
}
