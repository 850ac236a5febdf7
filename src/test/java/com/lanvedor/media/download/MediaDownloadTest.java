package com.lanvedor.media.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

public class MediaDownloadTest extends AppTestBase {
    private final Jid jid = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
    private MediaServer server;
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

    private void receiveVideo(String id, String url) {
        FMessageVideo video = new FMessageVideo(new ProtocolMessage.MessageKey(jid, false, id), 1000);
        video.url = url;
        MessageStore.getInstance().insertMessage(video);
    }

    private MediaMessage openChatAndWait(String id) throws InterruptedException {
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            MediaMessage stored = (MediaMessage) MessageStore.getInstance().getMessages(jid).get(0);
            if (stored.mediaData.transferred) {
                return stored;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return (MediaMessage) MessageStore.getInstance().getMessages(jid).get(0);
    }

    @Test
    public void aReceivedVideoIsDownloadedWhenItsChatShowsIt() throws Exception {
        byte[] bytes = "video bytes from the media server".getBytes("UTF-8");
        receiveVideo("V1", server.put("/v/V1", bytes));

        MediaMessage stored = openChatAndWait("V1");

        assertTrue(stored.mediaData.transferred);
        assertArrayEquals(bytes, Files.readAllBytes(stored.mediaData.file.toPath()));
        assertEquals(bytes.length, stored.mediaData.fileSize);
    }

    @Test
    public void aMissingFileLeavesTheMessageWithoutOne() throws Exception {
        receiveVideo("V2", server.put("/v/other", new byte[1]).replace("other", "V2"));

        MediaMessage stored = openChatAndWait("V2");

        assertNull(stored.mediaData.file);
        assertEquals(0, MediaDownloadManager.getInstance().getPendingDownloads().size());
    }
}
