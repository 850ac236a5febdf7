package com.lanvedor.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.ContactInfo;
import com.lanvedor.ContactPickerTest;
import com.lanvedor.R;
import com.lanvedor.abtest.NewBusinessProfileInfoViewEnabled;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A business contact's screen shows the profile that the chat-server stand-in answers. */
public class BusinessProfileScreenTest extends AppTestBase {
    private ChatServer server;

    /**
     * Logs out only while connected and waits for the disconnect before closing the server, so the
     * app's transport does not keep writing to a closed socket.
     */
    @After
    public void stopServer() throws Exception {
        MessageTransport transport = MessageTransport.getInstance();
        if (transport.connected) {
            transport.logout();
            BizSearchScreenTest.await("logout", () -> !transport.connected);
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void aBusinessContactShowsItsProfileAndItsOtherDetails() throws Exception {
        new ContactPickerTest().phoneBook();
        Map<String, String> props = new HashMap<>();
        // Without this flag the app does not use the new profile view that the asserts below look
        // for.
        props.put("new_business_profile_info_view_enabled", "1");
        server = new ChatServer("127.0.0.1", 0, props).start();
        Map<String, String> bikes = new HashMap<>();
        bikes.put("name", "Zed Bikes");
        bikes.put("description", "Bicycles and repairs");
        bikes.put("hours", "Mon-Fri 9-18");
        bikes.put("email", "shop@zed.example");
        bikes.put("verified_level", "high");
        Jid jid = JidFactory.getInstance().fromWaId("15550102");
        // Registers the profile under the contact's raw jid, which is the key the app asks the
        // server for.
        server.addBusiness(jid.rawString, bikes);
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // The server's flags arrive after login, so the test waits until this flag has reached the
        // app before any screen is built.
        BizSearchScreenTest.await("the server's flags", () -> NewBusinessProfileInfoViewEnabled.INSTANCE.getValue());

        ContactInfo info = Robolectric.buildActivity(ContactInfo.class,
                ContactInfo.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        final TextView description = info.findViewById(R.id.business_description);
        // The profile loads in the background, so the test polls until the description appears.
        BizSearchScreenTest.await("the profile", () -> "Bicycles and repairs".equals(description.getText().toString()));
        assertTrue(info.findViewById(R.id.business_profile_section).isShown());
        // The verified level "high" on the server shows as the official business account text.
        assertEquals(info.getString(R.string.business_info_official_business_account),
                ((TextView) info.findViewById(R.id.business_verification_status_text)).getText().toString());
        // The summary names the extra fields that the profile has: hours and email here.
        TextView summary = info.findViewById(R.id.other_business_details_info);
        assertEquals("Hours, email", summary.getText().toString());

        ((View) summary.getParent()).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        BusinessProfileExtraFieldsActivity details = Robolectric.buildActivity(BusinessProfileExtraFieldsActivity.class, next).setup().get();
        assertEquals("Mon-Fri 9-18", ((TextView) details.findViewById(R.id.business_hours)).getText().toString());
        assertEquals("Zed Bikes", details.getTitle().toString());

        // opened again, the screen shows the stored profile, then the fuller one the server now has
        bikes.put("address", "1 Main St");
        // Registering the same jid again with an address added replaces the server's profile.
        server.addBusiness(jid.rawString, bikes);
        ContactInfo again = Robolectric.buildActivity(ContactInfo.class,
                ContactInfo.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        final TextView refreshed = again.findViewById(R.id.other_business_details_info);
        // The summary lists the fields in a fixed order, not the order in which they were put into
        // the map.
        BizSearchScreenTest.await("the server's fuller profile", () -> "Hours, address, email".equals(refreshed.getText().toString()));
    }
}
