/*
 * Opens the screen that shows several shared contact cards, feeding it two vCards through the
 * "vcards" extra, and exercises both of its modes. In view mode a card with a waid can call or
 * chat, while a card without one can only be saved. In select mode the send button returns the
 * cards still checked.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.jid.JidFactory;
import com.lanvedor.voipcalling.CallHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class SharedContactArrayTest extends AppTestBase {
    /**
     * The waid parameter on TEL gives Ann the account id 15550103, which the call and chat jids
     * below are built from.
     */
    static final String ANN = "BEGIN:VCARD\nVERSION:3.0\nN:Lee;Ann;;;\nFN:Ann Lee\nTEL;type=CELL;waid=15550103:+1 555-0103\nEND:VCARD";
    /**
     * This card's phone has no waid, which is why its message button is expected to be hidden.
     */
    static final String HOME = "BEGIN:VCARD\nVERSION:3.0\nFN:Home\nTEL;type=HOME:+1 555-0199\nEND:VCARD";

    /**
     * select chooses the mode. The cards are passed in the order ANN then HOME, which is the order
     * of the container's children read below.
     */
    static ViewSharedContactArrayActivity open(boolean select) {
        Intent intent = new Intent().putStringArrayListExtra("vcards", new ArrayList<>(Arrays.asList(ANN, HOME))).putExtra("select", select);
        intent.setClassName("com.lanvedor", ViewSharedContactArrayActivity.class.getName());
        return Robolectric.buildActivity(ViewSharedContactArrayActivity.class, intent).setup().get();
    }

    @Test
    public void aNumberWithAnAccountOpensItsChatOrCallsAndACardIsSavedAsANewContact() {
        ViewSharedContactArrayActivity activity = open(false);
        ViewGroup cards = activity.findViewById(R.id.contacts_container);
        ViewGroup ann = (ViewGroup) cards.getChildAt(0);
        assertEquals("Ann Lee", ((TextView) ann.findViewById(R.id.contact_name)).getText().toString());

        ann.findViewById(R.id.voice_call_btn).performClick();
        // The call button is checked through the intent CallHelper keeps as lastCall.
        assertEquals("15550103@" + JidFactory.USER_SERVER, CallHelper.getInstance().lastCall.getStringExtra("jid"));
        ann.findViewById(R.id.message_btn).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanvedor.Conversation", chat.getComponent().getClassName());
        assertEquals("15550103@" + JidFactory.USER_SERVER, chat.getStringExtra("jid"));

        ViewGroup home = (ViewGroup) cards.getChildAt(1);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.message_btn).getVisibility());
        home.findViewById(R.id.add_contact_btn).performClick();
        // Saving asks for confirmation; after the positive button, idling lets the insert intent
        // be started.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(activity).getNextStartedActivity();
        // The saved card opens the system contacts insert action, with the card's FN as the name.
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("Home", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void inSelectModeSendReturnsTheCheckedCards() {
        ViewSharedContactArrayActivity activity = open(true);
        ViewGroup cards = activity.findViewById(R.id.contacts_container);
        // Tapping Ann's header removes her card from the selection, as the result holding only
        // HOME shows; so in select mode cards start checked.
        cards.getChildAt(0).findViewById(R.id.contact_header).performClick();
        activity.findViewById(R.id.send_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the still-checked vCard text comes back, in the same "vcards" extra the screen was
        // opened with.
        assertEquals(Arrays.asList(HOME), shadowOf(activity).getResultIntent().getStringArrayListExtra("vcards"));
    }
}
