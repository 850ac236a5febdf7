package com.lanvedor.biz.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.App;
import com.lanvedor.AppShell;
import com.lanvedor.AppTestBase;
import com.lanvedor.ContactInfo;
import com.lanvedor.ContactPicker;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.HomeActivity;
import com.lanvedor.R;
import com.lanvedor.RequestPermissionActivity;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.location.LocationSharer;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The business search, opened from the contact picker, against the chat-server stand-in. */
public class BizSearchScreenTest extends AppTestBase {
    private ChatServer server;

    /** Names the server in the settings and starts the app again, as after the user set them. */
    public static void startAppWithServer(int port) throws Exception {
        // The default user is "100".
        startAppWithServer(port, "100");
    }

    /** The same, logged in as this user. */
    public static void startAppWithServer(int port, String user) throws Exception {
        // commit writes the settings at once, so the startup below reads the new host, port and
        // user.
        AppPreferences.getInstance().edit().putString(MessageTransport.HOST_SETTING, "127.0.0.1")
                .putInt(MessageTransport.PORT_SETTING, port).putString(MessageTransport.USER_SETTING, user).commit();
        // The private static appStarted flag is cleared by reflection; the repeated onCreate call
        // depends on it being false to run the startup again.
        Field started = App.class.getDeclaredField("appStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        ((AppShell) RuntimeEnvironment.getApplication()).onCreate();
        final MessageTransport transport = MessageTransport.getInstance();
        await("login", () -> transport.loggedIn);
    }

    /** Waits for the condition, running the main thread's posted work meanwhile. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds after the first check.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the main looper's clock forward 100 ms and runs the posted work that
            // became due. The real sleep gives background threads time to make progress before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @After
    public void stopServer() throws Exception {
        logoutAndClose(server);
    }

    /** Logs the app out of the stand-in server and closes the server. */
    public static void logoutAndClose(ChatServer server) throws Exception {
        MessageTransport transport = MessageTransport.getInstance();
        // Logout is only tried while connected, and the helper waits for the disconnect, so
        // calling it with no session or a null server is harmless.
        if (transport.connected) {
            transport.logout();
            await("logout", () -> !transport.connected);
        }
        if (server != null) {
            server.close();
        }
    }

    /**
     * Each screen is built from the intent that the previous one started: the home screen's
     * createNew opens the picker, and the picker's search row opens the search.
     */
    static BizSearchActivity openSearchFromPicker() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.createNew();
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class, shadowOf(home).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.biz_search_row).performClick();
        Intent search = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(BizSearchActivity.class, search).setup().get();
    }

    @Test
    public void aSearchListsTheServersBusinessesAndOpensOne() throws Exception {
        // No flags are needed; the search only needs the registered businesses.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        Map<String, String> bikes = new HashMap<>();
        bikes.put("name", "Zed Bikes");
        bikes.put("vertical_name", "Bicycle shop");
        bikes.put("address", "1 Main St");
        bikes.put("verified_level", "high");
        server.addBusiness("15550102@" + MessageTransport.SERVER_DOMAIN, bikes);
        Map<String, String> bakery = new HashMap<>();
        bakery.put("name", "Ann's Bakery");
        server.addBusiness("15550103@" + MessageTransport.SERVER_DOMAIN, bakery);
        startAppWithServer(server.getPort());

        final BizSearchActivity search = openSearchFromPicker();
        final RecyclerView results = search.findViewById(R.id.search_result);
        search.searchEditText.setText("bike");
        await("the results", () -> results.getAdapter().getItemCount() > 0);
        // Only the bikes match "bike"; the bakery is left out.
        assertEquals(1, results.getAdapter().getItemCount());
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        TextView name = results.getChildAt(0).findViewById(R.id.business_name);
        assertEquals("Zed Bikes", name.getText().toString());
        // Index 2 of getCompoundDrawables is the drawable on the right, which is present for the
        // verified business.
        assertTrue(name.getCompoundDrawables()[2] != null);
        // The number is derived from the jid's user part, with a plus sign in front.
        assertEquals("+15550102", ((TextView) results.getChildAt(0).findViewById(R.id.business_phone_number)).getText().toString());

        results.getChildAt(0).findViewById(R.id.business_row_container).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactInfo.class.getName(), opened.getComponent().getClassName());
        // The contact screen gets the business's full raw jid in the "jid" extra.
        assertEquals("15550102@" + MessageTransport.SERVER_DOMAIN, opened.getStringExtra("jid"));

        search.searchEditText.setText("florist");
        final TextView info = search.findViewById(R.id.search_informative_text);
        // The empty-results text names the query, so the wait keys on the query word.
        await("no results", () -> info.getText().toString().contains("florist"));
        assertEquals(search.getString(R.string.biz_search_no_results_text, "florist"), info.getText().toString());

        // the bakery, not verified, comes in the row that showed the verified bikes
        search.searchEditText.setText("bakery");
        await("the bakery", () -> results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        name = results.getChildAt(0).findViewById(R.id.business_name);
        assertEquals("Ann's Bakery", name.getText().toString());
        // The row that showed the verified bikes must clear its right drawable for the unverified
        // bakery.
        assertEquals(null, name.getCompoundDrawables()[2]);

        // offline, the opened business's screen is left while its profile loads, and later made
        // again from the state it saved then, progress dialog included
        logoutAndClose(server);
        final String progress = DialogToastActivity.ProgressDialogState.FRAGMENT_TAG;
        // The lifecycle is driven step by step instead of with setup, so the state can be saved
        // while the profile load is still running.
        ActivityController<ContactInfo> left = Robolectric.buildActivity(ContactInfo.class, opened).create().start().resume();
        Bundle state = new Bundle();
        left.pause().stop().saveInstanceState(state);
        // The loading ends without a server, which removes the progress fragment from this
        // instance before it is destroyed.
        await("the loading to end", () -> left.get().getSupportFragmentManager().findFragmentByTag(progress) == null);
        left.destroy();
        // Restores from the saved bundle, which still holds the progress dialog's state from the
        // first instance.
        ContactInfo again = Robolectric.buildActivity(ContactInfo.class, opened).setup(state).get();
        // The restored dialog must close by itself, since no profile load will finish it.
        await("the progress to close", () -> again.getSupportFragmentManager().findFragmentByTag(progress) == null);
    }

    @Test
    public void offlineTheSearchOffersARetry() throws Exception {
        // No server is started in this test, so the search cannot reach one and shows the retry
        // text.
        BizSearchActivity search = openSearchFromPicker();
        search.searchEditText.setText("bike");
        final TextView info = search.findViewById(R.id.search_informative_text);
        await("the retry text", () -> search.getString(R.string.biz_search_retry_text).equals(info.getText().toString()));
        assertTrue(info.isShown());
    }

    @Test
    public void aDeniedLocationPermissionKeepsItsMessageUntilTheUserTapsIt() {
        BizSearchActivity search = openSearchFromPicker();
        // Opening the search immediately asks for the location permission with request code 34.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(34, asked.requestCode);
        RequestPermissionActivity permission = Robolectric.buildActivity(RequestPermissionActivity.class, asked.intent).setup().visible().get();
        // Denies every permission that the location sharer needs.
        permission.onRequestPermissionsResult(0, LocationSharer.permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse("the screen closed before the user saw the denial", permission.isFinishing());
        TextView message = (TextView) ((ViewGroup) permission.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(search.getString(R.string.permission_location_access_current_location), message.getText().toString());

        // Only the user's tap on the message finishes the screen, with RESULT_CANCELED as the
        // result.
        message.performClick();
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
    }
}
