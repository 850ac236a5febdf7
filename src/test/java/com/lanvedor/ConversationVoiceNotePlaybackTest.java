/*
 * Checks that tapping a voice note's row in an open chat plays it in place, that a second tap
 * pauses it, and that it does not start once the activity is paused. Setup stores one received
 * audio message of subtype 1 that points at an empty file, opens the chat on it and lets the main
 * looper settle, so the list has one row at child 0. Each test then advances Robolectric's main
 * looper by set amounts. It reads the playback state through VoiceNotePlayer.isAnyPlaying and the
 * activity's currentVoiceNote field.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Voice notes (D7): a tap on a voice note's row in the chat plays it there. */
public class ConversationVoiceNotePlaybackTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550008888@s.lanvedor.net");
    private ActivityController<Conversation> controller;
    private ListView list;

    @Before
    public void openChatWithANote() throws Exception {
        // The host has no audio decoder: each file plays as 3 s of sound.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The file only has to exist; it stays empty because the media info provider above
        // supplies its 3000 ms length.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PTT-received.opus");
        file.createNewFile();
        FMessageAudio note = new FMessageAudio(new ProtocolMessage.MessageKey(jid, false, "V1"), 1000);
        note.subtype = 1;
        note.file = file;
        // A duration of 3 matches the provider's 3000 ms, so the label's total is expected to read
        // 0:03.
        note.duration = 3;
        MessageStore.getInstance().insertMessage(note);
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup();
        // Runs posted work so the list has a row laid out before the tests call getChildAt(0).
        ShadowLooper.idleMainLooper();
        list = (ListView) controller.get().findViewById(R.id.conversation_list);
    }

    /**
     * Reads the media label of the first row; the tests check its ending for the elapsed and total
     * time.
     */
    private String rowLabel() {
        return ((TextView) list.getChildAt(0).findViewById(R.id.media_label)).getText().toString();
    }

    @Test
    public void aVoiceNotePlaysFromItsRowAndTheRowShowsWhereItStands() {
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Halfway through the 3 s clip the label is expected to read 0:01, not 0:02.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        assertTrue(VoiceNotePlayer.isAnyPlaying());
        assertEquals("V1", controller.get().currentVoiceNote.key.id);
        assertTrue(rowLabel(), rowLabel().endsWith(" 0:01 / 0:03"));

        // Another 3 s takes the looper to 4.5 s, past the clip's 3 s end, so playback has stopped
        // and the label shows the full length.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(VoiceNotePlayer.isAnyPlaying());
        assertTrue(rowLabel(), rowLabel().endsWith(" 0:03 / 0:03"));
    }

    @Test
    public void aTapOnThePlayingNotePausesIt() {
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Second tap on the same row, one second into playback.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();

        assertFalse(VoiceNotePlayer.isAnyPlaying());
    }

    @Test
    public void aNoteDoesNotStartOnceTheChatLeftTheScreen() {
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The activity is paused before the looper runs any work posted by the tap; afterwards no
        // note may be playing or current.
        controller.pause();
        ShadowLooper.idleMainLooper();

        assertFalse(VoiceNotePlayer.isAnyPlaying());
        assertEquals(null, controller.get().currentVoiceNote);
    }
}
