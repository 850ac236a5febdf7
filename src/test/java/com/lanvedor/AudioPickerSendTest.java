/*
 * Tests the audio picker against a fake media store that lists four files. The tests cover listing
 * the files, showing the send button only while a file is picked, and confirming a send, which
 * returns the picked file's uri. They also check that the confirmation names the chat the same way
 * its title does. awaitAudio waits for the list to fill and lays it out, so that rows can be
 * tapped by their child index.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.contact.sync.PhoneBookProvider;
import com.lanvedor.jid.JidFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class AudioPickerSendTest extends AppTestBase {
    /** The phone's media store with four audio files; like the platform's, it gives each file's type by its uri. */
    public static final class AudioStore extends PhoneBookProvider {
        /**
         * Each entry is an id, a title and a mime type; the id is also the last segment of the
         * file's uri.
         */
        static final Object[][] FILES = {{7L, "Morning song", "audio/mpeg"}, {9L, "Voice memo", "audio/mpeg"}, {11L, "Harbour bells", "audio/ogg"}, {13L, "Rain on tin", "audio/x-wav"}};

        /**
         * Ignores the selection and sort and returns every file's id and title, so the projection
         * must have exactly two columns or addRow throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] file : FILES) {
                cursor.addRow(new Object[]{file[0], file[1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            for (Object[] file : FILES) {
                if (String.valueOf(file[0]).equals(uri.getLastPathSegment())) {
                    return (String) file[2];
                }
            }
            return null;
        }
    }

    /**
     * Idles the main looper until the adapter has rows or ten seconds pass, then measures and lays
     * out the list at 480 by 800 so its rows exist as children.
     */
    public static ListView awaitAudio(Activity activity) {
        ListView list = activity.findViewById(R.id.audio_list);
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void pickingAFileAndConfirmingSendsItsUriBack() {
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("jid", "111@s.lanvedor.net");
        Activity activity = Robolectric.buildActivity(AudioPickerActivity.class, intent).setup().get();
        ListView list = awaitAudio(activity);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.send).getVisibility());

        // Position 1 is the second file, id 9, which is why the returned uri ends in 9.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send).getVisibility());
        activity.findViewById(R.id.send).performClick();
        // The send asks for confirmation in a dialog; idling lets it show before its positive
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> uris = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("result_uris");
        assertEquals(1, uris.size());
        assertEquals(Uri.parse("content://media/external/audio/media/9"), uris.get(0));
    }

    @Test
    public void theConfirmationNamesTheChatAsItsTitleDoes() throws Exception {
        // Puts the contact in the phone book and syncs it, so the chat's title is the contact's
        // name.
        ContactPickerTest.syncPhoneBook(new String[] {"Tomasz Wrona", "+48 601 234 567"});
        // The picker reads this store, so the first files picked exist.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // Three picked files give "3 audio files", and the contact's name appears in both the
        // title and the question.
        assertEquals("Tomasz Wrona / Send 3 audio files to Tomasz Wrona?", titleAndConfirmation("48601234567", 3));
        // a contact in no phone book, with no push name
        assertEquals("+48699210374 / Send 2 audio files to +48699210374?", titleAndConfirmation("48699210374", 2));
    }

    /** The chat's title and the confirmation of a send of the first files picked from its attach popup. */
    private static String titleAndConfirmation(String waId, int files) {
        // Opens the chat for the given number as the user's chat screen.
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromWaId(waId))).setup().get();
        chat.findViewById(R.id.input_attach_button).performClick();
        chat.attachPopup.getContentView().findViewById(R.id.pickfiletype_audio).performClick();
        // The picker is built from the intent the chat started for a result, so it carries the
        // chat's jid.
        Activity picker = Robolectric.buildActivity(AudioPickerActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        ListView list = awaitAudio(picker);
        // Picks the first given number of rows; that number must not exceed the four files the
        // store lists.
        for (int row = 0; row < files; row++) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        picker.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Joins the chat's shown title and the dialog's message with " / ", so one assertion
        // compares both.
        return ((ContactNameLayout) chat.findViewById(R.id.conversation_contact_name_layout)).textView.getText() + " / " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
    }

    @Test
    public void unpickingTheLastFileHidesTheSendButton() {
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(AudioPickerActivity.class, new Intent().putExtra("jid", "111@s.lanvedor.net")).setup().get();
        ListView list = awaitAudio(activity);

        // Tapping the same row twice picks and then unpicks it, leaving nothing picked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(View.GONE, activity.findViewById(R.id.send).getVisibility());
    }
}
