/*
 * Robolectric checks of MediaView's video pages. ShadowMediaPlayer is given a duration or an
 * exception for each file path before the viewer opens, which decides whether a page can play or
 * shows its error path. Helpers write files into the app's files directory, store picture and
 * video messages for one chat, open the viewer and poll while idling the main looper. The tests
 * cover swiping from a picture to a video and playing it, and fetching a missing video from a
 * local MediaServer. They also cover failed playback, which closes the viewer when there is no url
 * and offers a retry when there is one. The rest cover forwarded media joining an open viewer,
 * hiding controls and long-press forwarding.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.stub.MediaServer;
import com.lanvedor.videoplayback.ActivityVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaViewVideoTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550008888@s.lanvedor.net");

    /**
     * When picture is true it writes a real 4x4 PNG; otherwise it writes four fixed bytes, so the
     * file merely exists.
     */
    private static File file(String name, boolean picture) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (picture) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{0, 0, 0, 24});
            }
        }
        return file;
    }

    private FMessageVideo storeVideo(String id, File file, String url) {
        return storeVideo(jid, id, file, url);
    }

    /**
     * Videos get time 2000 and pictures 1000, so in a shared chat a picture comes first. A null
     * file stands for a video that has not been downloaded.
     */
    private static FMessageVideo storeVideo(Jid jid, String id, File file, String url) {
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(jid, false, id), 2000);
        video.mediaData = new MediaDataSnapshot();
        video.mediaData.file = file;
        video.url = url;
        MessageStore.getInstance().insertMessage(video);
        return video;
    }

    private void storePicture(String id, File file) {
        FMessageImage image = new FMessageImage(new ProtocolMessage.MessageKey(jid, false, id), 1000);
        image.file = file;
        MessageStore.getInstance().insertMessage(image);
    }

    private MediaView open(ProtocolMessage message) {
        MediaView viewer = Robolectric.buildActivity(MediaView.class, MediaView.createIntent(RuntimeEnvironment.getApplication(), message)).setup().get();
        ShadowLooper.idleMainLooper();
        return viewer;
    }

    private static String position(MediaView viewer) {
        return ((TextView) viewer.findViewById(R.id.media_view_position)).getText().toString();
    }

    /**
     * Tries up to 100 times at 30 ms, about three seconds, idling the main looper each round so
     * results posted from other threads land. It returns quietly on timeout, leaving the verdict
     * to the caller's assert.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aSwipeFromAPictureReachesTheChatsVideoWhichPlaysFromItsControls() throws Exception {
        storePicture("P1", file("p1.png", true));
        File clip = file("v1.mp4", false);
        // Registering a 5000 ms duration for this exact path lets the shadow player prepare the
        // clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        storeVideo("V1", clip, null);
        Conversation conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        // Row 0 is P1, since the picture's time of 1000 precedes the video's 2000. The viewer
        // therefore starts at "1 of 2".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(conversation).getNextStartedActivity();
        MediaView viewer = Robolectric.buildActivity(MediaView.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("1 of 2", position(viewer));

        ((ViewPager) viewer.findViewById(R.id.media_view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        assertEquals("2 of 2", position(viewer));
        assertEquals("V1", viewer.currentMessage.key.id);
        // Players are kept per message key, and the page now showing must hold the active one.
        ActivityVideoPlayer player = viewer.videoPlayers.get(viewer.currentMessage.key);
        assertTrue(player.active);
        player.controlView.playButton.performClick();
        waitFor(player::isPlaying);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aVideoNotDownloadedYetIsFetchedFromItsPageWhichThenGetsItsPlayer() throws Exception {
        // Port 0 lets the server take any free port; the url used below comes from server.put.
        MediaServer server = new MediaServer("127.0.0.1", 0).start();
        try {
            // A chat no other test opens, whose rows would download the video by themselves.
            Jid chat = JidFactory.getInstance().fromString("15550002323@s.lanvedor.net");
            // The file is null, so the page shows Download instead of a player.
            FMessageVideo video = storeVideo(chat, "V2", null, server.put("/v/V2", new byte[]{1, 2, 3}));
            MediaView viewer = open(video);
            assertTrue(viewer.videoPlayers.isEmpty());
            View page = ((ViewPager) viewer.findViewById(R.id.media_view_pager)).getChildAt(0);
            View download = findButton((android.view.ViewGroup) page);

            download.performClick();
            waitFor(() -> !viewer.videoPlayers.isEmpty());

            // The chat holds only this video, so index 0 is it, now carrying the downloaded file.
            MediaMessage stored = (MediaMessage) MessageStore.getInstance().getMessages(chat).get(0);
            assertTrue(stored.mediaData.file.exists());
            assertNotNull(viewer.videoPlayers.get(video.key));
        } finally {
            server.close();
        }
    }

    /**
     * Returns the page's first Button child, or null when it has none.
     */
    private static View findButton(android.view.ViewGroup page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof android.widget.Button) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aVideoThatCannotPlayWithoutAUrlClosesTheViewerFromTheDialog() throws Exception {
        File clip = file("bad.mp4", false);
        // Setting this path as a data source will throw, so the page's player fails on open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(clip.getAbsolutePath()), new IOException("bad file"));
        MediaView viewer = open(storeVideo("V3", clip, null));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no url to fetch from, the dialog's positive button is expected to finish the
        // viewer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoThatCannotPlayWithAUrlOffersARetryInsteadOfPlay() throws Exception {
        MediaServer server = new MediaServer("127.0.0.1", 0).start();
        try {
            File clip = file("bad2.mp4", false);
            ShadowMediaPlayer.addException(DataSource.toDataSource(clip.getAbsolutePath()), new IOException("bad file"));
            MediaView viewer = open(storeVideo("V4", clip, server.put("/v/V4", new byte[]{0, 0, 0, 24})));

            // The viewer holds one video page, so the first value is it.
            MediaView.VideoPage page = viewer.videoPages.values().iterator().next();
            assertEquals(View.VISIBLE, page.retryButton.getVisibility());
            assertEquals(View.GONE, page.controlView.playButton.getVisibility());
            assertFalse(viewer.isFinishing());

            // the retry plays the video from its new download
            File downloaded = new File(AccountInfo.getInstance().videosDir, "V4");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
            page.retryButton.performClick();
            waitFor(() -> viewer.videoPlayers.get(page.message.key) != null && viewer.videoPlayers.get(page.message.key).isPlaying());

            assertEquals(downloaded, ((MediaMessage) viewer.currentMessage).mediaData.file);
            assertTrue("the new download plays", viewer.videoPlayers.get(page.message.key).isPlaying());
        } finally {
            server.close();
        }
    }

    @Test
    public void mediaForwardedIntoTheChatJoinsTheOpenViewer() throws Exception {
        storePicture("P5", file("p5.png", true));
        // Index 0 is the only stored message, the picture P5.
        MediaView viewer = open(MessageStore.getInstance().getMessages(jid).get(0));
        assertEquals("1 of 1", position(viewer));
        Jid other = JidFactory.getInstance().fromString("15550009999@s.lanvedor.net");
        // The video belongs to another chat and is then forwarded into this one, which should grow
        // the viewer to "1 of 2" while it stays on P5.
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(other, false, "V5"), 3000);
        video.mediaData = new MediaDataSnapshot();
        video.mediaData.file = file("v5.mp4", false);

        ChatActivity.getInstance().forward(video, jid);
        waitFor(() -> "1 of 2".equals(position(viewer)));

        assertEquals("1 of 2", position(viewer));
        assertEquals("P5", viewer.currentMessage.key.id);
    }

    @Test
    public void hidingTheActivePlayersControlsHidesTheViewersControls() throws Exception {
        File clip = file("v6.mp4", false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaView viewer = open(storeVideo("V6", clip, null));
        ActivityVideoPlayer player = viewer.videoPlayers.get(viewer.currentMessage.key);

        // Hiding the active player's controls should clear the viewer's uiVisible and hide its own
        // control bar.
        player.controlView.hide();

        assertFalse(viewer.uiVisible);
        assertEquals(View.GONE, viewer.findViewById(R.id.media_view_controls).getVisibility());
    }

    @Test
    public void aLongPressOnAVideoPageForwardsItToThePickedChat() throws Exception {
        MediaView viewer = open(storeVideo("V7", file("v7.mp4", false), null));
        View page = ((ViewPager) viewer.findViewById(R.id.media_view_pager)).getChildAt(0);

        // A long press starts ContactPicker; choosing a contact there forwards the video to that
        // chat.
        page.performLongClick();
        Intent pick = shadowOf(viewer).getNextStartedActivity();
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class, pick).setup().get();
        ContactPickerFragment fragment = (ContactPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment);
        Jid target = JidFactory.getInstance().fromString("15550001212@s.lanvedor.net");
        ContactPickerFragment.selectContact(fragment, new com.lanvedor.data.Contact(target));
        ShadowLooper.idleMainLooper();

        ProtocolMessage forwarded = MessageStore.getInstance().getMessages(target).get(0);
        assertTrue(forwarded instanceof FMessageVideo);
        // The forwarded message points at the same v7.mp4 file as the source.
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "v7.mp4"), ((FMessageVideo) forwarded).mediaData.file);
    }
}
