/*
 * Checks that the learn-more button of the verified-business dialog opens a help page whose base
 * address comes from the FaqLinkFactory URL setting, and that the dialog goes away. A phone-book
 * contact is marked verified in the business profile store before its info screen is built, so the
 * screen has a verification status to tap.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VerifiedBusinessLinkTest extends AppTestBase {
    @Test
    public void learnMoreOpensTheHelpPageFromTheSetting() throws Exception {
        new ContactPickerTest().phoneBook();
        Jid jid = JidFactory.getInstance().fromWaId("15550102");
        // verifiedLevel is set on the store's contact before ContactInfo is built, so the screen
        // sees it during setup.
        BusinessProfileStore.getInstance().getContact(jid).verifiedLevel = 1;
        // commit writes the setting synchronously, so it is in place before the link is built.
        AppPreferences.getInstance().edit().putString(FaqLinkFactory.URL_SETTING, "http://localhost/pages").commit();
        ContactInfo info = Robolectric.buildActivity(ContactInfo.class, ContactInfo.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();

        info.findViewById(R.id.business_verification_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VerifiedBusinessInfoDialogFragment dialog = null;
        // The loop keeps the last VerifiedBusinessInfoDialogFragment among the attached fragments.
        // If none is found, dialog stays null and the click below throws.
        for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof VerifiedBusinessInfoDialogFragment ? (VerifiedBusinessInfoDialogFragment) fragment : dialog;
        }
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is the setting's base address followed by a fixed help path.
        assertEquals("http://localhost/pages/general/26000089", view.getDataString());
        // isAdded being false means the button dismissed the dialog fragment.
        assertTrue(!dialog.isAdded());
    }
}
