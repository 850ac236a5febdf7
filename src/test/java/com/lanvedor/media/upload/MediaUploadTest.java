/*
 * Tests how chat pictures and videos are uploaded to and downloaded from the local media server.
 * sendPicture drives the UI from the attach button through the gallery pick and the preview
 * screen's send, handing each started activity's result back by hand. Tests then check the message
 * the peer receives against the server's uploads, the fetched bytes and the chat's last stored
 * message. Other tests cover a received picture downloading when its chat opens, failure with no
 * media server, falling over to the next host, refusing a URL that lacks oe or oh, and holding an
 * offline upload until the next login.
 */
package com.lanvedor.media.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.ConversationScreenTest;
import com.lanvedor.R;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

public class MediaUploadTest extends MediaServerTestBase {
    /** Opens the chat with the peer and picks a picture with the given bytes from the gallery. */
    private void sendPicture(byte[] bytes) throws Exception {
        // A real temp file is used so the file URI handed to the chat can actually be read during
        // the upload.
        File picture = File.createTempFile("beach", ".jpg");
        Files.write(picture.toPath(), bytes);
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        Conversation conversation = controller.get();
        conversation.findViewById(R.id.input_attach_button).performClick();
        conversation.attachPopup.getContentView().findViewById(R.id.pickfiletype_gallery).performClick();
        Intent pick = shadowOf(conversation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with the file's URI answers the gallery pick, and the chat responds by
        // starting the preview screen read next.
        shadowOf(conversation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the picture's preview, whose send button hands it back to the chat
        Intent preview = shadowOf(conversation).getNextStartedActivityForResult().intent;
        com.lanvedor.gallerypicker.MediaPreviewActivity previewScreen = Robolectric.buildActivity(com.lanvedor.gallerypicker.MediaPreviewActivity.class, preview).setup().get();
        previewScreen.findViewById(R.id.media_preview_send).performClick();
        // Send finishes the preview, so its result code and intent are already set when they are
        // copied to the chat below.
        assertTrue(previewScreen.isFinishing());
        shadowOf(conversation).receiveResult(preview, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
    }

    /**
     * Narrows the inherited stored() by casting, so it throws ClassCastException if the chat's
     * last message is not an image message.
     */
    @Override
    protected FMessageImage stored() {
        return (FMessageImage) super.stored();
    }

    @Test
    public void aPickedPictureIsUploadedAndItsMessageCarriesTheUrl() throws Exception {
        ProtocolReader fromServer = ConversationScreenTest.signIn(this, chat, peer);
        mediaHosts("127.0.0.1", media.getPort());
        byte[] bytes = "jpeg bytes of a beach".getBytes("UTF-8");

        sendPicture(bytes);
        ProtocolNode message = next(fromServer, "message");

        assertEquals("media", message.getAttribute("type", null));
        assertEquals("1", message.getAttribute("mediatype", null));
        String url = message.getAttribute("url", null);
        // The URL must point at this test's media server port under /d/image/, so the upload went
        // to the configured host.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + media.getPort() + "/d/image/"));
        // The URL must carry both the oe= and &oh= parameters, the same pair that
        // aMediaUrlWithoutItsSignatureOrExpiryIsRefused expects validateDirectPath to demand.
        assertTrue(url, url.contains("oe=") && url.contains("&oh="));
        assertEquals(1, media.uploads().size());
        assertArrayEquals(bytes, fetch(url));
        assertEquals(url, stored().url);
        // Idling the main looper lets work posted there finish before the log is searched for the
        // transfer event line.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("lanvedor").stream().anyMatch(item -> item.msg.startsWith("media/transfer event:6 result:1")));
    }

    @Test
    public void aVideoWithADoodleSentFromTheGalleryArrivesAsAVideoMessage() throws Exception {
        ProtocolReader fromServer = ConversationScreenTest.signIn(this, chat, peer);
        mediaHosts("127.0.0.1", media.getPort());
        // Maps the mp4 extension so the message can carry the video/mp4 type checked at the end.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File video = File.createTempFile("clip", ".mp4");
        byte[] bytes = "mp4 bytes of a clip".getBytes("UTF-8");
        Files.write(video.toPath(), bytes);
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        Conversation conversation = controller.get();
        conversation.attachFromGallery();
        Intent pick = shadowOf(conversation).getNextStartedActivityForResult().intent;
        assertTrue(pick.getType(), pick.getType().contains("video/*"));
        shadowOf(conversation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent preview = shadowOf(conversation).getNextStartedActivityForResult().intent;
        // visible() plus the explicit measure and layout at 480×800 give the views a real size, so
        // the touch points (60,80) and (200,300) fall inside the doodle view.
        com.lanvedor.gallerypicker.MediaPreviewActivity previewScreen = Robolectric.buildActivity(com.lanvedor.gallerypicker.MediaPreviewActivity.class, preview).setup().visible().get();
        View root = previewScreen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();

        // a pen stroke over the video, then send: the edit lays the doodle over it and hands it back
        previewScreen.findViewById(R.id.pen).performClick();
        com.lanvedor.doodle.DoodleView doodle = previewScreen.findViewById(R.id.doodle_view);
        long time = android.os.SystemClock.uptimeMillis();
        doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 60, 80, 0));
        doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        // One down-and-up stroke must leave exactly one shape.
        assertEquals(1, doodle.shapes.size());
        previewScreen.findViewById(R.id.media_preview_send).performClick();
        // With a doodle, send does not finish the preview at once. The loop polls up to 5 s,
        // idling the looper each round, until the preview is finishing.
        for (int i = 0; i < 250 && !previewScreen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(com.lanvedor.MediaCache.getInstance().cacheStore.size() > 0);
        shadowOf(conversation).receiveResult(preview, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        ProtocolNode message = next(fromServer, "message");

        assertEquals("3", message.getAttribute("mediatype", null));
        assertEquals("video/mp4", message.getAttribute("mimetype", null));
        // a video goes up encrypted: what its url serves decrypts to the clip under the message's key
        com.lanvedor.MediaDataSnapshot keys = new com.lanvedor.MediaDataSnapshot();
        // Derives keys.cipherKey and keys.iv from the base64 mediakey. The byte 3 passed here
        // equals the message's mediatype.
        com.lanvedor.media.MediaEncryptionInfo.applyMediaKey(keys, android.util.Base64.decode(message.getAttribute("mediakey", null), android.util.Base64.NO_WRAP), (byte) 3);
        byte[] served = fetch(message.getAttribute("url", null));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keys.cipherKey, "AES"), new javax.crypto.spec.IvParameterSpec(keys.iv));
        // The served body is AES-CBC ciphertext with PKCS5 padding followed by a MAC of MAC_LENGTH
        // bytes. The MAC is cut off before decrypting, and the plaintext must equal the clip's
        // bytes.
        assertArrayEquals(bytes, cipher.doFinal(served, 0, served.length - com.lanvedor.crypto.CipherParams.MAC_LENGTH));
    }

    @Test
    public void aReceivedPictureIsDownloadedWhenItsChatShowsIt() throws Exception {
        ConversationScreenTest.signIn(this, chat, peer);
        byte[] bytes = "a picture the peer sent".getBytes("UTF-8");
        // put stores the bytes on the media server at that path and returns the URL they are
        // served from.
        String url = media.put("/d/image/P1", bytes);
        new com.lanvedor.protocol.ProtocolWriter(peer.getOutputStream()).write(new ProtocolNode("message", new com.lanvedor.protocol.ProtocolAttribute[]{
                new com.lanvedor.protocol.ProtocolAttribute("to", "100@" + MessageTransport.SERVER_DOMAIN), new com.lanvedor.protocol.ProtocolAttribute("id", "P1"),
                new com.lanvedor.protocol.ProtocolAttribute("type", "media"), new com.lanvedor.protocol.ProtocolAttribute("mediatype", "1"),
                new com.lanvedor.protocol.ProtocolAttribute("url", url), new com.lanvedor.protocol.ProtocolAttribute("size", String.valueOf(bytes.length))}, (String) null));
        // Waits up to 5 s for the incoming message to be stored; stored() would throw on an empty
        // chat.
        for (int i = 0; i < 250 && MessageStore.getInstance().getMessages(peerJid).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(url, stored().url);
        // Only the URL is stored on arrival, and the file stays null until the chat shows the
        // message.
        assertNull(stored().file);

        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        // Opening the chat starts the download. The loop idles the looper and sleeps until the
        // file is set, for up to 250 rounds.
        for (int i = 0; i < 250 && stored().file == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertNotNull(stored().file);
        assertArrayEquals(bytes, Files.readAllBytes(stored().file.toPath()));
    }

    @Test
    public void withoutAMediaServerAnsweringTheMessageFailsAndStaysOffTheWire() throws Exception {
        ConversationScreenTest.signIn(this, chat, peer);
        // The port is read before closing, so the settings point at a port where nothing is
        // listening.
        int closedPort = media.getPort();
        media.close();
        mediaHosts("127.0.0.1", closedPort);

        sendPicture(new byte[]{1, 2, 3});
        // Polls the log for up to 5 s until a line starting with media/transfer/failed appears.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("lanvedor").stream().noneMatch(item -> item.msg.startsWith("media/transfer/failed")); i++) {
            Thread.sleep(20);
        }

        // The failure line must end with " -1", and the stored image must have no URL, since no
        // upload succeeded.
        assertTrue(ShadowLog.getLogsForTag("lanvedor").stream().anyMatch(item -> item.msg.startsWith("media/transfer/failed") && item.msg.endsWith(" -1")));
        assertNull(stored().url);
    }

    @Test
    public void anUnreachableHostIsPassedOverForTheNextOne() throws Exception {
        ProtocolReader fromServer = ConversationScreenTest.signIn(this, chat, peer);
        mediaHosts("127.0.0.2,127.0.0.1", media.getPort());

        sendPicture("second host".getBytes("UTF-8"));
        ProtocolNode message = next(fromServer, "message");

        assertTrue(message.getAttribute("url", null).startsWith("http://127.0.0.1:"));
        // Exactly one upload, so the failed host left nothing on the server and the picture was
        // not sent twice.
        assertEquals(1, media.uploads().size());
    }

    @Test
    public void aMediaUrlWithoutItsSignatureOrExpiryIsRefused() {
        // The count is read first, so the check below measures the change caused by the refused
        // URL alone.
        int errors = com.lanvedor.NetworkStateChecker.getInstance().errorCount;
        com.lanvedor.media.DirectPathValidator validator = com.lanvedor.media.DirectPathValidator.getInstance();

        // A URL with both oe and oh comes back unchanged. One without oh yields null and raises
        // the error count by exactly one.
        assertEquals("http://h/d/a?oe=1&oh=2", validator.validateDirectPath("http://h/d/a?oe=1&oh=2"));
        assertNull(validator.validateDirectPath("http://h/d/a?oe=1"));
        assertEquals(errors + 1, com.lanvedor.NetworkStateChecker.getInstance().errorCount);
    }

    @Test
    public void aPictureSentOfflineIsUploadedAtTheNextLogin() throws Exception {
        // A 10 s read timeout keeps next() and readStanza from blocking forever if no message
        // arrives.
        peer.setSoTimeout(10000);
        // Only the peer logs in here; the app's transport is not started, so the picture is picked
        // while the client is offline.
        new com.lanvedor.protocol.ProtocolWriter(peer.getOutputStream()).write(new ProtocolNode("auth", new com.lanvedor.protocol.ProtocolAttribute[]{
                new com.lanvedor.protocol.ProtocolAttribute("user", peerJid.rawString)}));
        ProtocolReader fromServer = new ProtocolReader(peer.getInputStream(), null);
        assertEquals("success", fromServer.readStanza().tag);
        mediaHosts("127.0.0.1", media.getPort());
        sendPicture("taken offline".getBytes("UTF-8"));
        // Allows 200 ms for any upload to happen, and none may happen while the client is offline.
        Thread.sleep(200);
        assertEquals(0, media.uploads().size());

        // Gives the transport the chat server's host and port and user 100, so start() logs this
        // client in.
        AppPreferences.getInstance().edit().putString(MessageTransport.HOST_SETTING, "127.0.0.1")
                .putInt(MessageTransport.PORT_SETTING, chat.getPort()).putString(MessageTransport.USER_SETTING, "100").commit();
        MessageTransport.getInstance().start();
        // Polls up to 5 s, idling the looper each round, until the held picture reaches the media
        // server.
        for (int i = 0; i < 250 && media.uploads().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ProtocolNode message = next(fromServer, "message");

        assertEquals(1, media.uploads().size());
        assertArrayEquals("taken offline".getBytes("UTF-8"), fetch(message.getAttribute("url", null)));
        // The client must also show a toast telling the user that waiting media is being sent.
        assertEquals("Sending the media that waited for the connection", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
