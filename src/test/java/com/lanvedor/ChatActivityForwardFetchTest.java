/*
 * Tests forwarding a received video that has a url but no downloaded file. Each test starts a
 * local media server stub and points the app's media host and port settings at it. It then stores
 * such a video in a source chat and forwards it through the chat's long-press and the contact
 * picker. awaitForward polls the target chat until the forward is stored, which only happens after
 * the file has been fetched.
 */
package com.lanvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

/** Forwarding a video whose file is not downloaded yet fetches it from the media server first. */
public class ChatActivityForwardFetchTest extends AppTestBase {
    private final Jid source = JidFactory.getInstance().fromString("15550005151@s.lanvedor.net");
    private final Jid target = JidFactory.getInstance().fromString("15550005252@s.lanvedor.net");
    /**
     * Started before and closed after each test, each time on a fresh port.
     */
    private MediaServer media;

    @Before
    public void startMediaServer() throws Exception {
        media = new MediaServer("127.0.0.1", 0).start();
        // commit writes the settings before returning, so the forward below already sees the
        // stub's host and port.
        AppPreferences.getInstance().edit().putString(MediaTransferManager.HOST_SETTING, "127.0.0.1").putInt(MediaTransferManager.PORT_SETTING, media.getPort()).commit();
    }

    @After
    public void stopMediaServer() {
        media.close();
    }

    /** Stores a received video with only its url, long-presses its row and picks the target chat. */
    private void forwardVideo(String url) {
        // The message id comes from the url's hash, so each test's video has its own key; false
        // marks it as received.
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(source, false, "NF" + url.hashCode()), 1000);
        // The media data has no file, only the url set below, so forwarding has to fetch it.
        video.mediaData = new MediaDataSnapshot();
        video.url = url;
        MessageStore.getInstance().insertMessage(video);
        ChatActivityForwardMediaTest.forwardFirstRow(source, target);
    }

    /** The target chat's messages once the forward is stored there (fetching waits a second per failed host). */
    private List<ProtocolMessage> awaitForward() throws InterruptedException {
        List<ProtocolMessage> forwarded = MessageStore.getInstance().getMessages(target);
        // Sleeps and idles the main looper for up to eight seconds until the target chat holds a
        // message.
        for (long end = System.currentTimeMillis() + 8000; forwarded.isEmpty() && System.currentTimeMillis() < end; forwarded = MessageStore.getInstance().getMessages(target)) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return forwarded;
    }

    @Test
    public void aVideoNotDownloadedYetIsFetchedAndLandsInTheTargetChatWithItsFile() throws Exception {
        byte[] bytes = {9, 8, 7, 6};
        // put stores the bytes on the stub under this path and returns the url the video points
        // at.
        forwardVideo(media.put("/d/video/clip1", bytes));

        List<ProtocolMessage> forwarded = awaitForward();

        assertEquals(1, forwarded.size());
        assertTrue(forwarded.get(0).key.fromMe);
        assertArrayEquals(bytes, Files.readAllBytes(((FMessageVideo) forwarded.get(0)).mediaData.file.toPath()));
    }

    @Test
    public void theFileIsFetchedFromTheNextMediaHostWhenTheFirstCannotBeReached() throws Exception {
        // Two hosts are listed; the stub listens only on the second.
        AppPreferences.getInstance().edit().putString(MediaTransferManager.HOST_SETTING, "127.0.0.2,127.0.0.1").commit();
        byte[] bytes = {5, 5, 5};
        // The url's host is changed to one nothing listens on, so the file can only arrive through
        // the hosts in the setting.
        forwardVideo(media.put("/d/video/clip3", bytes).replace("127.0.0.1", "127.0.0.3"));

        List<ProtocolMessage> forwarded = awaitForward();

        assertEquals(1, forwarded.size());
        assertArrayEquals(bytes, Files.readAllBytes(((FMessageVideo) forwarded.get(0)).mediaData.file.toPath()));
    }

    @Test
    public void aVideoTheMediaServerNoLongerHasIsNotForwardedAndAToastSaysSo() throws Exception {
        String missing = RuntimeEnvironment.getApplication().getString(R.string.message_forward_media_missing);
        // The url is changed to a path the stub never stored, so the fetch finds no file.
        forwardVideo(media.put("/d/video/clip2", new byte[]{1}).replace("clip2", "gone"));

        // Polls for up to five seconds until the toast shows, idling the main looper so posted
        // work runs.
        for (long end = System.currentTimeMillis() + 5000; !missing.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(missing, ShadowToast.getTextOfLatestToast());
        // A failed fetch stores nothing in the target chat.
        assertTrue(MessageStore.getInstance().getMessages(target).isEmpty());
    }
}
