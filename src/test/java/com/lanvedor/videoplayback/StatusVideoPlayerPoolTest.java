/*
 * Covers how VideoPlayer instances are chosen and pooled. The factory and VideoPlayer.create hand
 * out ActivityVideoPlayer objects tracked by the process-wide PlayerPool, unless the legacy
 * preference selects TextureVideoPlayer. Media comes from Robolectric's ShadowMediaPlayer, which
 * is told the clip's length, and fake time on the main looper drives preparation and completion.
 * setUp and tearDown both release the pool because the whole process shares it.
 */
package com.lanvedor.videoplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvedor.AppTestBase;
import com.lanvedor.core.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StatusVideoPlayerPoolTest extends AppTestBase {
    Activity activity;
    String path;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the process's pool may still hold the players of an earlier test's media viewer
        PlayerPool.getInstance().releaseAll();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "clip.mp4");
        // An empty file is enough, since ShadowMediaPlayer does not decode it; MediaInfo gives it
        // a 1500 ms duration and a preparation delay of 0.
        file.createNewFile();
        path = file.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    @After
    public void tearDown() {
        PlayerPool.getInstance().releaseAll();
        // Clears the media info registered in setUp, which ShadowMediaPlayer keeps statically.
        ShadowMediaPlayer.resetStaticState();
    }

    /** The pooled player opens the clip, plays it to its end and tells its listeners. */
    @Test
    public void pooledPlayerPlaysClipToItsEnd() {
        VideoPlayer player = VideoPlayerFactory.getInstance().create(activity, path, false);
        assertTrue(player instanceof ActivityVideoPlayer);
        assertTrue(PlayerPool.getInstance().activePlayers.contains(player));
        assertEquals(1, PlayerPool.getInstance().createdCount);
        player.preparedListener = () -> events.add("prepared");
        player.completionListener = p -> events.add("completed at " + p.getPosition());

        player.start();
        // Idling delivers preparation, after which the duration is the 1500 ms registered in
        // setUp.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, player.getDuration());
        assertTrue(player.isPlaying());
        // 1600 ms of fake time passes the 1500 ms end, so completion fires and its listener sees
        // position 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        assertEquals("prepared", events.get(0));
        assertEquals("completed at 1500", events.get(1));
        assertFalse(player.isPlaying());
    }

    /** releaseAll empties the pool, so the next player built gets the flag again. */
    @Test
    public void releaseAllEmptiesThePool() {
        // Two players made with the flag true count as one created player but two active ones.
        ActivityVideoPlayer first = (ActivityVideoPlayer) VideoPlayer.create(activity, path, true);
        VideoPlayer.create(activity, path, true);
        assertEquals(1, PlayerPool.getInstance().createdCount);
        assertEquals(2, PlayerPool.getInstance().activePlayers.size());

        PlayerPool.getInstance().releaseAll();

        assertTrue(PlayerPool.getInstance().activePlayers.isEmpty());
        assertEquals(0, PlayerPool.getInstance().createdCount);
        // A released player reports a duration of 0.
        assertEquals(0, first.getDuration());
    }

    /** With the legacy setting on, the platform video view plays the clip instead of the pool. */
    @Test
    public void legacySettingUsesTextureView() {
        AppPreferences.getInstance().edit().putBoolean("use_legacy_video_player", true).commit();

        VideoPlayer player = VideoPlayer.create(activity, path, false);

        assertTrue(player instanceof TextureVideoPlayer);
        assertTrue(PlayerPool.getInstance().activePlayers.isEmpty());
    }
}
