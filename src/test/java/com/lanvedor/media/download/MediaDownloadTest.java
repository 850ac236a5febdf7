/*
 * Checks that media is downloaded when a conversation opens, against a local MediaServer. A
 * received video's bytes are fetched and stored with transferred set and the right size. A URL
 * with nothing behind it leaves no file and no pending download. An images folder in read-only or
 * removed state shows a Download failed dialog with a matching message. Teardown takes any opened
 * conversation through pause, stop and destroy before closing the server.
 */
package com.lanvedor.media.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.SystemClock;

import com.lanvedor.AccountInfo;
import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

public class MediaDownloadTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
    private MediaServer server;
    /**
     * Set by whichever helper opens the chat, so teardown can end that activity's lifecycle.
     */
    private ActivityController<Conversation> controller;

    @Before
    public void startServer() throws Exception {
        server = new MediaServer("127.0.0.1", 0).start();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    /**
     * Stores a received video with only a URL; nothing is fetched until its chat is opened.
     */
    private void receiveVideo(String id, String url) {
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(jid, false, id), 1000);
        video.url = url;
        MessageStore.getInstance().insertMessage(video);
    }

    private MediaMessage openChatAndWait(String id) throws InterruptedException {
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup();
        // Up to 100 rounds 50 ms apart, about five seconds, idle the main looper so download
        // callbacks run; the loop returns as soon as transferred is set.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            MediaMessage stored = (MediaMessage) MessageStore.getInstance().getMessages(jid).get(0);
            if (stored.mediaData.transferred) {
                return stored;
            }
            Thread.sleep(50);
        }
        // After the last round the message is read once more, so a failed download's final state
        // is what gets returned.
        ShadowLooper.idleMainLooper();
        return (MediaMessage) MessageStore.getInstance().getMessages(jid).get(0);
    }

    @Test
    public void aReceivedVideoIsDownloadedWhenItsChatShowsIt() throws Exception {
        byte[] bytes = "video bytes from the media server".getBytes("UTF-8");
        // put returns the URL at which the server serves these bytes.
        receiveVideo("V1", server.put("/v/V1", bytes));

        MediaMessage stored = openChatAndWait("V1");

        assertTrue(stored.mediaData.transferred);
        assertArrayEquals(bytes, Files.readAllBytes(stored.mediaData.file.toPath()));
        assertEquals(bytes.length, stored.mediaData.fileSize);
    }

    @Test
    public void aMissingFileLeavesTheMessageWithoutOne() throws Exception {
        // The bytes go under /v/other and the returned URL is changed to /v/V2, where nothing is
        // served.
        receiveVideo("V2", server.put("/v/other", new byte[1]).replace("other", "V2"));

        MediaMessage stored = openChatAndWait("V2");

        assertNull(stored.mediaData.file);
        // The failed download must not be left pending.
        assertEquals(0, MediaDownloadManager.getInstance().getPendingDownloads().size());
    }

    /** A received picture not downloaded yet; the chat is opened with the images folder's storage in the given state. */
    private String openWithStorage(String state) {
        FMessageImage image = new FMessageImage(new ProtocolMessage.MessageKey(jid, false, "S1"), 1000);
        // The test expects these two bytes never to reach a file, since the storage state stops
        // the download.
        image.url = server.put("/d/image/S1", new byte[]{9, 9});
        image.mediaData = new MediaDataSnapshot();
        MessageStore.getInstance().insertMessage(image);
        // The state is set for the images folder before the chat opens and tries the download.
        ShadowEnvironment.setExternalStorageState(AccountInfo.getInstance().imagesDir, state);
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup();
        ShadowLooper.idleMainLooper();
        // The newest AlertDialog is taken; its title is checked here and its message returned for
        // each test's own check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download failed", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aReadOnlyStorageStopsTheDownloadWithADialog() {
        String message = openWithStorage(Environment.MEDIA_MOUNTED_READ_ONLY);

        assertEquals("The shared storage is read-only, so the media cannot be downloaded.", message);
        assertEquals(0, MediaDownloadManager.getInstance().getPendingDownloads().size());
        // The image's file stays null because nothing was written.
        assertNull(((FMessageImage) MessageStore.getInstance().getMessages(jid).get(0)).file);
    }

    @Test
    public void aMissingStorageSaysItIsNotAvailable() {
        String message = openWithStorage(Environment.MEDIA_REMOVED);

        assertEquals("The shared storage is not available, so the media cannot be downloaded.", message);
    }
}
