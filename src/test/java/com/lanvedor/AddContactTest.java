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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddContactTest extends AppTestBase {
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
