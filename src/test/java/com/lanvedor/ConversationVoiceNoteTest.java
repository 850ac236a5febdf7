/*
 * Records a voice note by holding the chat's mic button for three seconds of looper time, then
 * checks that releasing it stores exactly one audio message. That message's duration and file size
 * must follow from the time held. The hold time is measured from SystemClock against the
 * controller's recordingStartTime rather than taken as exactly three seconds.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class ConversationVoiceNoteTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550006666@s.lanvedor.net");

    @Test
    public void aRecordedNoteBecomesAVoiceNoteMessageWithItsFile() {
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        ShadowLooper.idleMainLooper();
        View mic = conversation.findViewById(R.id.voice_note_btn);

        // A down event at coordinates 0,0 starts the hold; the matching up event below ends it.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The recording dot's animation also moves the host's clock, so the time held is read from it.
        long held = SystemClock.elapsedRealtime() - conversation.voiceNoteController.recordingStartTime;
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();

        List<ProtocolMessage> messages = MessageStore.getInstance().getMessages(jid);
        assertEquals(1, messages.size());
        FMessageAudio note = (FMessageAudio) messages.get(0);
        assertEquals(1, note.subtype);
        // Only a lower bound is checked, since the looper and the animation can push the clock
        // past 3000 ms.
        assertTrue(held >= 3000);
        // Whole seconds are expected: a hold of 3999 ms gives a duration of 3.
        assertEquals(held / 1000, note.duration);
        assertTrue(note.file.getName().endsWith(".opus"));
        // For held = 3000 the expected length is 44 + 3000 * 16000 / 1000 * 2 = 44 + 96000 = 96044
        // bytes.
        assertEquals(44 + held * 16000 / 1000 * 2, note.file.length());
    }
}
