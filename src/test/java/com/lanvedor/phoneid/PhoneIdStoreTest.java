/*
 * Checks that the phone id store creates an id once and keeps it in default shared preferences
 * under "phoneid_id". It makes a new id when the "phoneid_timestamp" entry is gone.
 */
package com.lanvedor.phoneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.f.c;
import com.lanvedor.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhoneIdStoreTest extends AppTestBase {
    @Test
    public void theIdIsCreatedOnceAndKeptUntilItsTimestampIsLost() {
        PhoneIdStore store = PhoneIdStore.getInstance();
        c first = store.getPhoneId();
        c again = store.getPhoneId();
        assertEquals(first.a, again.a);
        assertEquals(first.b, again.b);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(first.a, prefs.getString("phoneid_id", null));

        // Removing only the timestamp is enough: the next getPhoneId returns a different id and
        // writes it back under the same key.
        prefs.edit().remove("phoneid_timestamp").commit();
        c renewed = store.getPhoneId();
        assertNotEquals(first.a, renewed.a);
        assertEquals(renewed.a, prefs.getString("phoneid_id", null));
    }
}
