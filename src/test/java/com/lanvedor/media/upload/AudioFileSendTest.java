/*
 * Tests sending audio files chosen in the audio picker that the chat's attach popup opens. Each
 * test registers AudioPickerSendTest.AudioStore as the media provider, feeds bytes for content
 * URIs through the shadow content resolver, and signs in with the media server. It then calls
 * pickAndSend, which picks rows, confirms the send and hands the picker's result back to the chat.
 * The message node the peer receives is checked for media type, MIME type, size and duration, and
 * the URL's served bytes are compared with the bytes fed in.
 */
package com.lanvedor.media.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.lanvedor.AudioPickerActivity;
import com.lanvedor.AudioPickerSendTest;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.messages.FMessageAudio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Audio files (F8): the attach popup's audio item opens the audio picker, and each picked file goes out as an audio message of its own type. */
public class AudioFileSendTest extends MediaServerTestBase {
    @Test
    public void aPickedAudioFileGoesUpAndOutAsAnAudioMessage() throws Exception {
        // The picker lists rows from this provider, and the test relies on row 1 being the item
        // with id 9, whose stream is registered below.
        Robolectric.setupContentProvider(AudioPickerSendTest.AudioStore.class, MediaStore.AUTHORITY);
        Uri memo = Uri.parse("content://media/external/audio/media/9");
        byte[] bytes = "the voice memo's sound".getBytes("UTF-8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(memo, new ByteArrayInputStream(bytes));
        // The retriever reports 75000 ms for this URI, and the message is expected to carry
        // duration 75, so the duration goes out in whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), memo), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        ProtocolReader fromServer = signInWithMedia();
        pickAndSend(openChat(), 1);
        ProtocolNode message = next(fromServer, "message");

        assertEquals("2", message.getAttribute("mediatype", null));
        assertEquals("audio/mpeg", message.getAttribute("mimetype", null));
        // The size attribute must equal the byte count of the registered stream, here the length
        // of the UTF-8 string.
        assertEquals(String.valueOf(bytes.length), message.getAttribute("size", null));
        assertEquals("75", message.getAttribute("duration", null));
        assertArrayEquals(bytes, fetch(message.getAttribute("url", null)));
        // The stored copy of a file picked here keeps subtype 0, while a recorded voice note
        // arriving from the peer has subtype 1.
        assertEquals(0, ((FMessageAudio) stored()).subtype);
    }

    @Test
    public void pickedOggAndWavFilesGoOutWithTheirOwnTypes() throws Exception {
        Robolectric.setupContentProvider(AudioPickerSendTest.AudioStore.class, MediaStore.AUTHORITY);
        // Rows 2 and 3 are expected to read the streams for ids 11 and 13. Each stream's content
        // is its own id, so the two uploads differ.
        for (String id : new String[]{"11", "13"}) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/media/" + id), new ByteArrayInputStream(id.getBytes("UTF-8")));
        }
        ProtocolReader fromServer = signInWithMedia();
        pickAndSend(openChat(), 2, 3);

        // Both messages go into a set, so the check holds whichever order the two uploads finish
        // in.
        Set<String> types = new HashSet<>(Arrays.asList(next(fromServer, "message").getAttribute("mimetype", null), next(fromServer, "message").getAttribute("mimetype", null)));
        assertEquals(new HashSet<>(Arrays.asList("audio/ogg", "audio/x-wav")), types);
    }

    /** Picks the picker's rows given through the chat's attach popup and confirms their send. */
    private static void pickAndSend(Conversation conversation, int... rows) {
        conversation.findViewById(R.id.input_attach_button).performClick();
        conversation.attachPopup.getContentView().findViewById(R.id.pickfiletype_audio).performClick();
        // The attach item starts the picker for a result. Its intent is used both to build the
        // picker and, at the end, to route the result back.
        Intent pick = shadowOf(conversation).getNextStartedActivityForResult().intent;
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class, pick).setup().get();
        ListView list = AudioPickerSendTest.awaitAudio(picker);
        for (int row : rows) {
            // The row index is passed as both position and id, and each click adds that row to the
            // selection before send.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // Send opens a confirmation dialog. Idling the looper lets the dialog show before its
        // positive button is pressed, and the second idle lets that confirmation's posted work
        // run.
        picker.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Delivers the picker's result code and intent to the chat as an activity result, which is
        // what starts the uploads.
        shadowOf(conversation).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
