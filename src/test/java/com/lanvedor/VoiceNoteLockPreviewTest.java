/*
 * Exercises voice-note recording from the chat's mic button through touch events and the main
 * looper's clock. openChat makes every media file report a 3 s length and opens a chat with one
 * fixed jid. holdMicAndLock presses, locks and releases the mic, then lets the recording run. The
 * tests then preview and send, cancel, or check the lock tip's show count in preferences and the
 * recording animation's response to battery broadcasts.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Voice notes (D7): hold to record, lock, preview, send or cancel, from the chat's mic button. */
public class VoiceNoteLockPreviewTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550007777@s.lanvedor.net");
    /**
     * Set by openChat before each test; the tests read its views and its voiceNoteController.
     */
    private Conversation conversation;
    private View mic;

    @Before
    public void openChat() {
        // The host has no audio decoder: each file plays as 3 s of sound.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        ShadowLooper.idleMainLooper();
        mic = conversation.findViewById(R.id.voice_note_btn);
    }

    /**
     * Expects the lock container to show once the mic is pressed, and taps the lock before the
     * finger lifts. The last idle advances the looper clock by the given seconds while recording
     * goes on.
     */
    private void holdMicAndLock(int seconds) {
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.voice_note_lock_container).getVisibility());
        conversation.findViewById(R.id.voice_note_lock).performClick();
        ShadowLooper.idleMainLooper();
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void aLockedRecordingPreviewedThenSentBecomesAVoiceNoteWithItsFile() {
        holdMicAndLock(2);
        // Releasing the mic did not end a locked recording.
        assertEquals(View.GONE, conversation.findViewById(R.id.voice_note_lock_container).getVisibility());
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.voice_note_locked_controls).getVisibility());
        assertTrue(MessageStore.getInstance().getMessages(jid).isEmpty());

        // held is measured on the same elapsed-realtime clock the controller stored its start on,
        // so the duration and file size below can be derived exactly.
        long held = android.os.SystemClock.elapsedRealtime() - conversation.voiceNoteController.recordingStartTime;
        conversation.findViewById(R.id.voice_note_stop).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.voice_note_preview).getVisibility());
        TextView play = conversation.findViewById(R.id.voice_note_preview_play);
        play.performClick();
        // After 1.5 s of playback the position reads 0:01, with the seconds truncated, against the
        // 3 s length.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(conversation.getString(R.string.voice_note_preview_pause), play.getText().toString());
        assertEquals("0:01 / 0:03", ((TextView) conversation.findViewById(R.id.voice_note_preview_time)).getText().toString());
        // A second click pauses playback, turning the label back to play.
        play.performClick();
        assertEquals(conversation.getString(R.string.voice_note_preview_play), play.getText().toString());

        conversation.findViewById(R.id.voice_note_send).performClick();
        ShadowLooper.idleMainLooper();

        List<ProtocolMessage> messages = MessageStore.getInstance().getMessages(jid);
        assertEquals(1, messages.size());
        FMessageAudio note = (FMessageAudio) messages.get(0);
        assertEquals(1, note.subtype);
        // Duration is held in whole seconds by integer division; for held = 2000 ms it is 2.
        assertEquals(held / 1000, note.duration);
        // Evaluated left to right in long arithmetic: for held = 2000 ms this is 44 + 2000 * 16000
        // / 1000 * 2 = 44 + 64000 = 64044 bytes.
        assertEquals(44 + held * 16000 / 1000 * 2, note.file.length());
        assertEquals(View.GONE, conversation.findViewById(R.id.voice_note_recording).getVisibility());
    }

    @Test
    public void aCancelledLockedRecordingLeavesNoMessageAndNoFile() {
        holdMicAndLock(1);
        // While the locked recording runs, exactly one file sits in the Voice Notes folder under
        // the app's files directory; cancelling must remove it.
        File dir = new File(conversation.getFilesDir(), "Media/Voice Notes");
        assertEquals(1, dir.listFiles().length);

        conversation.findViewById(R.id.voice_note_cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(MessageStore.getInstance().getMessages(jid).isEmpty());
        assertEquals(0, dir.listFiles().length);
        assertEquals(View.GONE, conversation.findViewById(R.id.voice_note_recording).getVisibility());
    }

    @Test
    public void theLockTipShowsOnTheFirstFourRecordingsOnly() {
        // Starting the count at 3 makes the next press the fourth showing.
        AppPreferences.getInstance().edit().putInt("voice_note_lock_tip_show_count", 3).apply();
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.voice_note_tip).getVisibility());
        // Showing the tip raised the stored count from 3 to 4.
        assertEquals(4, AppPreferences.getInstance().sharedPreferences.getInt("voice_note_lock_tip_show_count", 0));
        // ACTION_CANCEL ends the first press, so the next ACTION_DOWN starts a new recording.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ShadowLooper.idleMainLooper();

        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // At a count of 4 the tip stays hidden and the count is not raised again.
        assertEquals(View.GONE, conversation.findViewById(R.id.voice_note_tip).getVisibility());
        assertEquals(4, AppPreferences.getInstance().sharedPreferences.getInt("voice_note_lock_tip_show_count", 0));
    }

    @Test
    public void aLowBatteryStopsTheRecordingDotsBlinkAndACharge16RestartsIt() {
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(conversation.voiceNoteController.isAnimationEnabled());

        // The level is read against the scale: 31 of 200 is 15.5 percent, which stops the blink
        // even though 31 alone is above 16.
        conversation.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 31).putExtra(BatteryManager.EXTRA_SCALE, 200));
        ShadowLooper.idleMainLooper();
        assertFalse(conversation.voiceNoteController.isAnimationEnabled());

        // 16 of 100 is 16 percent, which turns the blink back on; with 15.5 percent stopping it,
        // the switch point lies between the two.
        conversation.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 16).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
        assertTrue(conversation.voiceNoteController.isAnimationEnabled());
    }
}
