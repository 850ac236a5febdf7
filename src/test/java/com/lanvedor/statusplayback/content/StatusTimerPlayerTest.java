/*
 * Drives a status player made from a bare View as a pure timer, with only its controller's
 * duration set to 3000 ms. Robolectric's main looper supplies fake time: 1000 ms of play, a pause
 * through 5000 more ms, then 2000 ms of play must give exactly one completion. The position stays
 * at 1000 while paused and is left at 3000 after the end.
 */
package com.lanvedor.statusplayback.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lanvedor.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StatusTimerPlayerTest extends AppTestBase {
    /** A timer-only player ends after its duration; the time spent paused does not count. */
    @Test
    public void endsAfterItsDurationNotCountingPauses() {
        StatusVideoPlayer player = new StatusVideoPlayer(new View(RuntimeEnvironment.getApplication()));
        player.controller.duration = 3000;
        // A one-element array lets the lambda count calls, since a lambda may only capture
        // effectively final locals.
        int[] completions = new int[1];
        player.completionListener = p -> completions[0]++;

        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        player.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, completions[0]);
        assertEquals(1000, player.getPosition());

        player.start();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(1, completions[0]);
        assertFalse(player.isPlaying());
        assertEquals(3000, player.getPosition());
    }
}
