/*
 * Records a voice note in the chat and checks the audio message the peer receives and the bytes
 * the media server serves. It then sends that same node back as the peer and checks that the
 * client stores it, downloads it when the chat reopens and plays it when its row is clicked.
 * MediaPlayer is shadowed to report 2000 ms for every source. The main looper is advanced two
 * seconds between pressing and releasing the mic, which gives the note its duration.
 */
package com.lanvedor.media.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.VoiceNotePlayer;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.messages.FMessageAudio;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Voice notes (D7): a recorded note goes up to the media server and out as an audio message, which the other user downloads and plays. */
public class VoiceNoteUploadTest extends MediaServerTestBase {
    @Test
    public void aRecordedNoteGoesUpAsAudioAndTheOtherUserPlaysItFromItsRow() throws Exception {
        // Every data source reports a 2000 ms duration, so playback and duration lookups do not
        // depend on real audio.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ProtocolReader fromServer = signInWithMedia();
        View mic = openChat().findViewById(R.id.voice_note_btn);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advances the looper clock 2 s while the button is held, so the note's duration comes out
        // at 2 or more, as asserted below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        FMessageAudio sent = (FMessageAudio) stored();

        ProtocolNode message = next(fromServer, "message");
        assertEquals("media", message.getAttribute("type", null));
        assertEquals("2", message.getAttribute("mediatype", null));
        assertEquals("audio/ogg; codecs=opus", message.getAttribute("mimetype", null));
        // The size and duration attributes must match the recorded file's length and the stored
        // message's duration.
        assertEquals(String.valueOf(sent.file.length()), message.getAttribute("size", null));
        assertEquals(String.valueOf(sent.duration), message.getAttribute("duration", null));
        assertTrue(sent.duration >= 2);
        assertArrayEquals(Files.readAllBytes(sent.file.toPath()), fetch(message.getAttribute("url", null)));

        // the same note as the other user gets it: stored, downloaded when the chat opens, played from its row
        ListView list = receiveAsPeerAndOpenChat(message);
        Conversation conversation = controller.get();
        FMessageAudio received = (FMessageAudio) stored();
        // A note arriving from the peer is stored with subtype 1, and its duration and file size
        // are taken from the message's attributes.
        assertEquals(1, received.subtype);
        assertEquals(sent.duration, received.duration);
        assertEquals(sent.file.length(), received.fileSize);
        // Opening the chat starts the download. This polls up to 250 rounds until the received
        // message has a file.
        for (int i = 0; i < 250 && ((FMessageAudio) stored()).file == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertArrayEquals(Files.readAllBytes(sent.file.toPath()), Files.readAllBytes(((FMessageAudio) stored()).file.toPath()));
        assertFalse(VoiceNotePlayer.isAnyPlaying());
        // The test expects row 1 to hold the received note, and clicking it must start playback
        // within half a second of looper time.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(VoiceNotePlayer.isAnyPlaying());
        // The chat must track the received message as the note now playing.
        assertEquals(received.key, conversation.currentVoiceNote.key);
    }
}
