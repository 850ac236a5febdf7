/*
 * Robolectric checks of the Conversation screen's presence timing and its terms-update redirect.
 * The presence tests advance the main looper's clock with idleFor and read the result from
 * captured log lines. Presence should be logged as available only after the screen has been shown
 * for three seconds, and as unavailable as soon as it pauses. The terms test sets a stored flag
 * and expects each start to open TosUpdateActivity until the user agrees, which clears the flag.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvedor.core.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class HomeChatScreenBaseTest extends AppTestBase {
    static Intent chat(String jid) {
        return new Intent(RuntimeEnvironment.getApplication(), Conversation.class).putExtra("jid", jid);
    }

    /**
     * Walks every captured log message and keeps the last one starting with the presence prefix,
     * so a later "false" replaces an earlier "true". It returns null when none was logged.
     */
    static String lastPresence() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("presence/available")) {
                last = item.msg;
            }
        }
        return last;
    }

    @Test
    public void aChatScreenMarksTheUserAvailableThreeSecondsAfterItShowsAndUnavailableWhenLeft() {
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class, chat("501@user.lan")).setup();
        assertEquals("501@user.lan", controller.get().getTitle().toString());
        // 2900 ms is just short of the three-second delay, so nothing may be logged yet. The next
        // 200 ms brings the total to 3100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(lastPresence());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("presence/available true", lastPresence());

        // No idling follows the pause, so the unavailable line must be logged within the pause
        // itself.
        controller.pause();
        assertEquals("presence/available false", lastPresence());
    }

    @Test
    public void leavingWithinThreeSecondsNeverMarksTheUserAvailable() {
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class, chat("502@user.lan")).setup();
        controller.pause();
        // Idling well past three seconds after leaving shows the pending available mark was
        // dropped; had it fired, "true" would be the last line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("presence/available false", lastPresence());
    }

    @Test
    public void updatedTermsOpenOnEachStartUntilAccepted() {
        // commit writes synchronously, so the flag is stored before the screen's setup reads it.
        AppPreferences.getInstance().edit().putBoolean("tos_update_needed", true).commit();
        Conversation screen = Robolectric.buildActivity(Conversation.class, chat("503@user.lan")).setup().get();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(TosUpdateActivity.class.getName(), terms.getComponent().getClassName());

        TosUpdateActivity update = Robolectric.buildActivity(TosUpdateActivity.class, terms).setup().get();
        update.findViewById(R.id.tos_agree).performClick();
        assertTrue(update.isFinishing());
        // A second start with the same chat must open nothing. The getBoolean default of true
        // makes the next assert pass only if false was actually stored.
        Conversation again = Robolectric.buildActivity(Conversation.class, chat("503@user.lan")).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().sharedPreferences.getBoolean("tos_update_needed", true));
    }
}
