/*
 * Checks the chat row for product messages against a chat server stub and a media server started
 * afresh for each test. peerSendsProduct has the peer send a product with a title, a description
 * and a picture URL, then waits until MessageStore holds it and drains the transport's handler.
 * openChat builds the chat screen into the shared conversation field, which onlyRow and
 * awaitDownloadEnd read. The tests cover a download that succeeds and one whose URL the server has
 * no file for. They also cover a tap on a product whose file is missing and an own product with no
 * file.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.MediaGallery;
import com.lanvedor.MediaView;
import com.lanvedor.R;
import com.lanvedor.conversationrow.ConversationRowProduct;
import com.lanvedor.data.MessageStore;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.ProductMessage;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

/**
 * The product row: a product message the peer sends through the chat server shows its title and
 * description; its picture downloads from the media server, and a tap on it opens the viewer.
 */
public class ConversationRowProductTest extends PeerChatTestBase {
    /**
     * Created before each test and closed after it, so no path put in one test is served in
     * another.
     */
    private MediaServer media;
    /**
     * Set by openChat; onlyRow and awaitDownloadEnd read it, so openChat must run before them.
     */
    private Conversation conversation;

    @Before
    public void startMediaServer() throws Exception {
        media = new MediaServer("127.0.0.1", 0).start();
    }

    @After
    public void stopMediaServer() {
        media.close();
    }

    /**
     * A 40 by 30 PNG, encoded at quality 100 into a fresh byte array on each call.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The peer sends a product with its picture at url; returns once it is stored. */
    private void peerSendsProduct(String id, String url) throws Exception {
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            // The title attribute and the body become the caption, which reads "*Blue
            // mug*\nStoneware, 350 ml".
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", id), new ProtocolAttribute("type", "media"), new ProtocolAttribute("mediatype", "23"),
                    new ProtocolAttribute("url", url), new ProtocolAttribute("title", "Blue mug")}, "Stoneware, 350 ml"));
            // Same peer jid, false flag and id as the stored message, so getMessage finds it.
            ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(peerJid, false, id);
            MessagingConnectionTest.await("the product stored", () -> MessageStore.getInstance().getMessage(key) != null);
            // Draining the transport's handler lets its queued work for the message run before the
            // main looper idles below.
            MessagingConnectionTest.drain(transport.handler);
        }
        ShadowLooper.idleMainLooper();
    }

    private void openChat() {
        conversation = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Asserts exactly one row, so every caller also checks that nothing was shown twice.
     */
    private View onlyRow() {
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    /** Idles the main thread until the download of the only message has ended one way or the other. */
    private MediaMessage awaitDownloadEnd() throws Exception {
        // Polls up to 100 times, 50 ms apart, which is about 5 seconds, and stops early once the
        // row's message is marked transferred.
        for (int i = 0; i < 100 && !((ConversationRowProduct) onlyRow()).getFMessage().mediaData.transferred; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more pause and idle, so a download that never succeeds has also finished updating
        // the row before it is read.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // Read again from the row after the last idle rather than kept from earlier.
        return ((ConversationRowProduct) onlyRow()).getFMessage();
    }

    @Test
    public void aProductFromThePeerShowsItsRowItsPictureDownloadsAndATapOpensTheViewer() throws Exception {
        openChat();
        // The chat is open before the product arrives, so the row is added live.
        peerSendsProduct("P1", media.put("/p/P1", png()));

        View row = onlyRow();
        assertTrue(row instanceof ConversationRowProduct);
        // The title is wrapped in asterisks, then a newline, then the description.
        assertEquals("*Blue mug*\nStoneware, 350 ml", ((TextView) row.findViewById(R.id.caption)).getText().toString());
        TextView control = (TextView) row.findViewById(R.id.control_btn);
        assertEquals("Download", control.getText().toString());

        control.performClick();
        // while the picture is on its way the progress shows in place of the button
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, control.getVisibility());
        MediaMessage product = awaitDownloadEnd();

        assertTrue(product.mediaData.transferred);
        // The stored copy is marked transferred as well, not only the row's message.
        assertTrue(((MediaMessage) MessageStore.getInstance().getMessages(peerJid).get(0)).mediaData.transferred);
        assertEquals(View.GONE, row.findViewById(R.id.control_frame).getVisibility());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable());

        row.findViewById(R.id.image).performClick();
        Intent started = shadowOf(conversation).getNextStartedActivity();
        // Only the class name is checked here; the viewer is built from the intent below.
        assertEquals(MediaView.class.getName(), started.getComponent().getClassName());
        MediaView viewer = Robolectric.buildActivity(MediaView.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // the viewer shows the product's picture as the chat's only media
        assertEquals("P1", viewer.currentMessage.key.id);
        // The position label reads "1 of 1" because the product is the chat's only media.
        assertEquals("1 of 1", ((TextView) viewer.findViewById(R.id.media_view_position)).getText().toString());
    }

    @Test
    public void aPictureTheMediaServerDoesNotHaveLeavesTheDownloadButton() throws Exception {
        openChat();
        // The one-byte put only mints a URL on this server; replacing "other" with "P2" points it
        // at a path that holds no file.
        peerSendsProduct("P2", media.put("/p/other", new byte[1]).replace("other", "P2"));

        View row = onlyRow();
        ((TextView) row.findViewById(R.id.control_btn)).performClick();
        MediaMessage product = awaitDownloadEnd();

        // Because the download fails, the message stays untransferred and the row offers
        // "Download" again.
        assertTrue(!product.mediaData.transferred);
        assertEquals(View.VISIBLE, row.findViewById(R.id.control_frame).getVisibility());
        assertEquals("Download", ((TextView) row.findViewById(R.id.control_btn)).getText().toString());
    }

    @Test
    public void aTapOnAProductWhosePictureIsGoneFetchesItAgainInsteadOfOpeningTheViewer() throws Exception {
        byte[] picture = png();
        // Inserted straight into the store, with no server round trip.
        ProductMessage received = new ProductMessage(new ProtocolMessage.MessageKey(peerJid, false, "P4"), 1000);
        received.senderName = "Green bowl";
        received.url = media.put("/p/P4", picture);
        received.mediaData = new com.lanvedor.MediaDataSnapshot();
        // Names a file in the cache directory that this test never writes, so the message points
        // at a file that does not exist.
        received.mediaData.file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        MessageStore.getInstance().insertMessage(received);

        openChat();
        onlyRow().findViewById(R.id.image).performClick();
        // No activity starts, so the tap fetched the file instead of opening the viewer.
        assertEquals(null, shadowOf(conversation).getNextStartedActivity());
        // Two waits: first until MessageTypes.hasMediaFile reports the row's message has its file,
        // then awaitDownloadEnd waits for transferred.
        for (int i = 0; i < 100 && !MessageTypes.hasMediaFile(((ConversationRowProduct) onlyRow()).getFMessage()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        MediaMessage product = awaitDownloadEnd();

        assertTrue(product.mediaData.transferred);
        // The file on disk has as many bytes as the PNG that was put.
        assertEquals(picture.length, java.nio.file.Files.readAllBytes(product.mediaData.file.toPath()).length);
        assertEquals(View.GONE, onlyRow().findViewById(R.id.control_frame).getVisibility());
    }

    @Test
    public void anOwnProductWithoutItsFileOffersRetryAndATapOpensTheGalleryWithAnAlert() {
        // The true flag marks this key as an own message, unlike the received ones above; its
        // MediaDataSnapshot is left without a file.
        ProductMessage own = new ProductMessage(new ProtocolMessage.MessageKey(peerJid, true, "P3"), 1000);
        own.senderName = "Red cup";
        own.setText("Porcelain");
        own.mediaData = new com.lanvedor.MediaDataSnapshot();
        MessageStore.getInstance().insertMessage(own);
        openChat();

        View row = onlyRow();
        // With no file, an own product offers "Retry" rather than "Download".
        assertEquals("Retry", ((TextView) row.findViewById(R.id.control_btn)).getText().toString());
        row.findViewById(R.id.image).performClick();

        Intent started = shadowOf(conversation).getNextStartedActivity();
        assertEquals(MediaGallery.class.getName(), started.getComponent().getClassName());
        // The gallery intent carries pos -1, the alert flag set and the chat's jid.
        assertEquals(-1, started.getIntExtra("pos", 0));
        assertTrue(started.getBooleanExtra("alert", false));
        assertEquals(peerJid.rawString, started.getStringExtra("jid"));
    }
}
