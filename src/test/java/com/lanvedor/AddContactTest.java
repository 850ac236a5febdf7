package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.WebBrowserClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddContactTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            MessageTransport.getInstance().logout();
            BizSearchScreenTest.await("logout", () -> !MessageTransport.getInstance().connected);
            server.close();
        }
    }

    @Test
    public void aTypedNumberIsLookedUpOnTheServer() throws Exception {
        server = new ChatServer("127.0.0.1", 0, java.util.Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        WebBrowserClient other = new WebBrowserClient("127.0.0.1", server.getPort(), "442071234567@" + MessageTransport.SERVER_DOMAIN, "x", "b1");
        ContactPicker picker = ContactPickerTest.openPicker();
        picker.findViewById(R.id.new_contact_row).performClick();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        TextView status = add.findViewById(R.id.status_description);

        add.countryCodeField.setText("44");
        add.phoneField.setText("2071234567");
        BizSearchScreenTest.await("the lookup", () -> status.getText().length() > 0);
        assertEquals(add.getString(R.string.add_contact_wa_account), status.getText().toString());
        assertEquals(android.view.View.VISIBLE, add.findViewById(R.id.status_icon).getVisibility());

        add.phoneField.setText("2071234568");
        BizSearchScreenTest.await("the second lookup", () -> status.getText().length() > 0);
        assertEquals(add.getString(R.string.add_contact_not_wa_account), status.getText().toString());
        other.close();
    }
    @Test
    public void aPastedPlusNumberFillsCodeAndNumberAndSubmitReturnsIt() {
        ContactPicker picker = ContactPickerTest.openPicker();
        picker.findViewById(R.id.new_contact_row).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, next).setup().get();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "+442071234567"));
        add.phoneField.onTextContextMenuItem(android.R.id.paste);
        assertEquals("44", add.countryCodeField.getText().toString());
        assertEquals("2071234567", add.phoneField.getText().toString().replaceAll("[^0-9]", ""));
        assertEquals(new java.util.Locale("", "GB").getDisplayCountry(com.lanvedor.core.locale.AccountInfo.getInstance().defaultLocale), ((TextView) add.findViewById(R.id.registration_country)).getText().toString());

        add.findViewById(R.id.registration_submit).performClick();
        Intent insert = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        Uri contact = Uri.parse("content://com.android.contacts/contacts/lookup/abc/7");
        shadowOf(add).receiveResult(insert, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("+442071234567", shadowOf(add).getResultIntent().getStringExtra("phone"));
        assertEquals(contact, shadowOf(add).getResultIntent().getParcelableExtra("uri"));
    }
}
