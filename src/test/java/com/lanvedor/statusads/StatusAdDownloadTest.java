/*
 * Checks that an ad delivered while the server has status ads enabled has its image downloaded
 * from a local stub media server and reaches the buffer's ready list. The media server starts
 * first, so the URLs written into the ad point at its bound port. The test then starts the chat
 * server and the app, sends the ad, polls until an ad is ready and compares the stored image file
 * byte for byte with what was served.
 */
package com.lanvedor.statusads;

import static org.junit.Assert.assertArrayEquals;

import com.lanvedor.AppTestBase;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Test;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** With status ads enabled by the server, a new ad's files are fetched and the ad becomes ready to play. */
public class StatusAdDownloadTest extends AppTestBase {
    private ChatServer server;
    /**
     * Port 0 asks for any free port, and media.put hands back the URL that includes it, which goes
     * into the ad map.
     */
    private final MediaServer media = new MediaServer("127.0.0.1", 0);

    @After
    public void stopServers() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
        media.close();
    }

    @Test
    public void anAllowedAdsFilesAreFetched() throws Exception {
        media.start();
        byte[] picture = "the ad's picture".getBytes("UTF-8");
        Map<String, String> ad = StatusAdDeliveryTest.profileAd("ad-d", "tr-d");
        ad.put("media_url", media.put("/ad/d.jpg", picture));
        ad.put("picture_url", media.put("/ad/actor.png", "the actor".getBytes("UTF-8")));
        Map<String, String> props = new HashMap<>();
        props.put("status_ads_enabled", "1");
        props.put("status_ads_display_limit", "1");
        server = new ChatServer("127.0.0.1", 0, props).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());

        server.sendStatusAd("100@s.lanvedor.net", ad);

        BizSearchScreenTest.await("the ready ad", () -> !StatusAdBufferManager.instance.getReadyAds().isEmpty());
        StatusAd ready = StatusAdBufferManager.instance.getReadyAds().get(0);
        assertArrayEquals(picture, Files.readAllBytes(AdFileManager.getInstance().getImageFile(ready).toPath()));
    }
}
