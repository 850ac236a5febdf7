/*
 * Finds a business through the search, opens its contact screen from the result, and checks what
 * that screen shows. The business is only on the server, not in the phone book, so the name shown
 * must come from the server's profile. A tap on the summary of extra fields then opens the details
 * screen, whose title and hours are checked.
 */
package com.lanvedor.biz.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.ContactInfo;
import com.lanvedor.R;
import com.lanvedor.abtest.NewBusinessProfileInfoViewEnabled;
import com.lanvedor.biz.BusinessProfileExtraFieldsActivity;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** A business found by the search, not in the phone book, shows its business section and extra fields on its contact screen, under the name the server gave. */
public class BizSearchBusinessInfoTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        // Logs out and closes the server before the next test starts the app again.
        BizSearchScreenTest.logoutAndClose(server);
    }

    @Test
    public void aFoundBusinessShowsItsProfileUnderItsName() throws Exception {
        Map<String, String> props = new HashMap<>();
        props.put("new_business_profile_info_view_enabled", "1");
        server = new ChatServer("127.0.0.1", 0, props).start();
        Map<String, String> kayaks = new HashMap<>();
        kayaks.put("name", "Quay Kayaks");
        kayaks.put("vertical_name", "Boat rental");
        kayaks.put("description", "Kayaks by the hour");
        kayaks.put("hours", "Sat-Sun 8-20");
        // The jid is built with the server domain and has no phone book entry, so only the server
        // knows this business.
        server.addBusiness("15550444@" + MessageTransport.SERVER_DOMAIN, kayaks);
        BizSearchScreenTest.startAppWithServer(server.getPort());
        BizSearchScreenTest.await("the server's flags", () -> NewBusinessProfileInfoViewEnabled.INSTANCE.getValue());

        BizSearchActivity search = BizSearchScreenTest.openSearchFromPicker();
        RecyclerView results = search.findViewById(R.id.search_result);
        // Setting the text starts the search, and the results arrive asynchronously.
        search.searchEditText.setText("kayak");
        BizSearchScreenTest.await("the results", () -> results.getAdapter().getItemCount() > 0);
        // The RecyclerView makes no child views until it is measured and laid out, and getChildAt
        // would return null without this.
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        results.getChildAt(0).findViewById(R.id.business_row_container).performClick();
        // Builds the contact screen from the intent that the click on the result started.
        ContactInfo info = Robolectric.buildActivity(ContactInfo.class, shadowOf(search).getNextStartedActivity()).setup().get();

        TextView description = info.findViewById(R.id.business_description);
        BizSearchScreenTest.await("the profile", () -> "Kayaks by the hour".equals(description.getText().toString()));
        assertTrue(info.findViewById(R.id.business_profile_section).isShown());
        // The shown name comes from the server's profile, because no phone book name exists.
        assertEquals("Quay Kayaks", ((TextView) info.findViewById(R.id.contact_name)).getText().toString());
        // Without a verified level the plain "Business account" text is shown, not the official
        // one.
        assertEquals("Business account", ((TextView) info.findViewById(R.id.business_verification_status_text)).getText().toString());
        ((View) info.findViewById(R.id.other_business_details_info).getParent()).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        BusinessProfileExtraFieldsActivity details = Robolectric.buildActivity(BusinessProfileExtraFieldsActivity.class, next).setup().get();
        assertEquals("Quay Kayaks", details.getTitle().toString());
        assertEquals("Sat-Sun 8-20", ((TextView) details.findViewById(R.id.business_hours)).getText().toString());
    }
}
