/*
 * A peer client posts one image status (mediatype "1") and one video status (mediatype "3") to
 * status@broadcast, with URLs on a stub media server. The test waits until both messages are
 * stored, opens the viewer from the status tab, taps the control button to download the photo and
 * waits for its drawable, taps forward to the video page, downloads it and waits until a pooled
 * player is playing. Last, it checks the viewer was not closed along the way.
 */
package com.lanvedor.statusplayback;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.lanvedor.PhotoView;
import com.lanvedor.R;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessagingConnectionTest;
import com.lanvedor.messaging.PeerChatTestBase;
import com.lanvedor.stub.MediaServer;
import com.lanvedor.videoplayback.ActivityVideoPlayer;
import com.lanvedor.videoplayback.PlayerPool;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** Another user's photo and video statuses, downloaded by a tap on the open viewer's Download, show and play in it. */
public class StatusDownloadPlaybackTest extends PeerChatTestBase {
    @Test
    public void downloadedStatusesShowAndPlayWithoutReopening() throws Exception {
        // Players left from earlier tests are released, so the anyMatch over activePlayers below
        // can only be satisfied by this test's video.
        PlayerPool.getInstance().releaseAll();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A real 40 by 30 PNG is encoded so the photo page has a decodable picture; the "size"
        // sent is its encoded byte count.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        try (MediaServer media = new MediaServer("127.0.0.1", 0).start();
             MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), peerJid.rawString)) {
            peer.send("message", null, "to", "status@broadcast", "id", "SD1", "type", "media", "mediatype", "1",
                    "url", media.put("/d/image/SD1", picture.toByteArray()), "mimetype", "image/png", "size", String.valueOf(picture.size()), "hash", "h1");
            // The video body is four bytes long, matching the "size" of "4" sent with it.
            peer.send("message", null, "to", "status@broadcast", "id", "SD2", "type", "media", "mediatype", "3",
                    "url", media.put("/d/video/SD2", new byte[]{0, 0, 0, 24}), "mimetype", "video/mp4", "size", "4", "hash", "h2");
            MessagingConnectionTest.await("the statuses", () -> MessageStore.getInstance().getMessages(JidFactory.STATUS_JID).size() == 2);
            StatusPlaybackActivity playback = StatusPlaybackTest.openFromStatusTab();
            StatusPlaybackTest.idle(100);

            playback.findViewById(R.id.control_btn).performClick();
            PhotoView photo = (PhotoView) StatusPlaybackTest.shown(playback);
            // Each poll runs idle(0), so work that the download posts back to the main looper runs
            // before the drawable is checked.
            MessagingConnectionTest.await("the photo", () -> {
                StatusPlaybackTest.idle(0);
                return photo.getDrawable() != null;
            });
            // the viewer stays open: a tap goes on to the video's page
            StatusPlaybackTest.tap(playback, 0.5f, 50);
            playback.findViewById(R.id.control_btn).performClick();
            MessagingConnectionTest.await("the video playing", () -> {
                StatusPlaybackTest.idle(0);
                return PlayerPool.getInstance().activePlayers.stream().anyMatch(ActivityVideoPlayer::isPlaying);
            });
            assertFalse(playback.isFinishing());
        }
    }
}
