package com.lanvedor.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.lanvedor.AccountInfo;
import com.lanvedor.Conversation;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.crypto.CipherParams;
import com.lanvedor.data.MessageStore;
import com.lanvedor.media.MediaEncryptionInfo;
import com.lanvedor.media.download.MediaDownloadManager;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.stub.MediaServer;
import com.lanvedor.util.MediaFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * A video that the peer sent encrypted (its media key and encrypted hash in the message) comes
 * down through the streamed download, block by block, and is decrypted into the chat.
 */
public class StreamedDownloadTest extends PeerChatTestBase {
    /**
     * Serves the encrypted bytes over HTTP on a free port. It is started before and closed after
     * each test.
     */
    private MediaServer media;
    /**
     * Plain video content, filled from a fixed seed so each run encrypts the same bytes.
     */
    private final byte[] video = new byte[200000];
    /**
     * Ciphertext as produced by encryption, before any tampering, kept for the length check.
     */
    private byte[] encrypted;

    @Before
    public void startMediaServer() throws Exception {
        media = new MediaServer("127.0.0.1", 0).start();
        // Registers storage figures for external storage so that free-space queries during the
        // download report room for the file.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        new Random(7).nextBytes(video);
    }

    @After
    public void stopMediaServer() {
        media.close();
    }

    /** The peer encrypts the video as the app's upload does and sends it; returns the stored message's key. */
    private ProtocolMessage.MessageKey peerSendsVideo(String id, boolean tamper) throws Exception {
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), id);
        Files.write(plain.toPath(), video);
        byte[] mediaKey = new byte[32];
        new Random(11).nextBytes(mediaKey);
        MediaDataSnapshot keys = new MediaDataSnapshot();
        MediaEncryptionInfo.applyMediaKey(keys, mediaKey, (byte) 3);
        File sealed = new File(plain.getPath() + ".enc");
        String encHash = new CipherParams(keys.cipherKey, keys.hmacKey, keys.iv).encrypt(plain, sealed);
        encrypted = Files.readAllBytes(sealed.toPath());
        byte[] served = encrypted.clone();
        if (tamper) {
            // Flips one bit past the first 65536-byte block, so the corrupted byte falls in a
            // later block and the file's hash or MAC check fails.
            served[120000] ^= 1;
        }
        // The returned url is the one the peer puts in the message, so the app downloads from this
        // server.
        String url = media.put("/d/video/" + id, served);
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            // The attributes carry what the app needs to check and decrypt: the plaintext hash,
            // the base64 media key and the hash returned by encrypt for the ciphertext.
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", MessagingConnectionTest.ME),
                    new ProtocolAttribute("id", id), new ProtocolAttribute("type", "media"), new ProtocolAttribute("mediatype", "3"),
                    new ProtocolAttribute("url", url), new ProtocolAttribute("mimetype", "video/mp4"), new ProtocolAttribute("size", String.valueOf(video.length)),
                    new ProtocolAttribute("hash", MediaFileUtils.computeFileHash(plain)),
                    new ProtocolAttribute("mediakey", Base64.encodeToString(mediaKey, Base64.NO_WRAP)), new ProtocolAttribute("enchash", encHash)}, (String) null));
        }
        // The key uses the peer's jid with from-me false, because the app stores the message as
        // received.
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(peerJid, false, id);
        MessagingConnectionTest.await("the video stored", () -> MessageStore.getInstance().getMessage(key) != null);
        // Drains the transport handler so work queued after the insert finishes before the chat
        // opens.
        MessagingConnectionTest.drain(transport.handler);
        return key;
    }

    /** Opens the chat, whose pending video row starts its download, and waits for the download to end. */
    private MediaMessage openChatUntilDownloadEnds(ProtocolMessage.MessageKey key) throws Exception {
        // setup runs the activity through create, start and resume, so the list binds the pending
        // row, which starts the download.
        ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        ShadowLooper.idleMainLooper();
        // Idles the main looper on each poll so results the download posts to the main thread are
        // run; the loop ends when no download is pending.
        MessagingConnectionTest.await("the download ended", () -> {
            ShadowLooper.idleMainLooper();
            return MediaDownloadManager.getInstance().getPendingDownloads().isEmpty();
        });
        ShadowLooper.idleMainLooper();
        // Tears the activity down so the next call starts from a fresh chat screen.
        chat.pause().stop().destroy();
        // Reads the message back from the store rather than using an in-memory copy, so the
        // assertions see the stored state.
        return (MediaMessage) MessageStore.getInstance().getMessages(peerJid).get(0);
    }

    @Test
    public void anEncryptedVideoResumesAfterACutAndPlaysDecrypted() throws Exception {
        ProtocolMessage.MessageKey key = peerSendsVideo("ENC1", false);
        // The server stops after 100000 bytes, so the first pass gets past the first 65536-byte
        // block but not to the end of the 200000-byte file.
        media.cutAfter("/d/video/ENC1", 100000);

        MediaMessage first = openChatUntilDownloadEnds(key);
        File target = new File(AccountInfo.getInstance().videosDir, "ENC1");
        // After the cut, no file is attached, but the decrypted first block stays in ".part" and a
        // ".restore" file stays for resuming.
        assertNull(first.mediaData.file);
        assertTrue("the first block is kept decrypted", new File(target.getPath() + ".part").length() >= 65536);
        assertTrue(new File(target.getPath() + ".restore").exists());

        MediaMessage second = openChatUntilDownloadEnds(key);

        // On the second pass the download resumes and finishes: the message is marked transferred
        // and its file is byte-for-byte the plain video.
        assertTrue(second.mediaData.transferred);
        assertArrayEquals(video, Files.readAllBytes(second.mediaData.file.toPath()));
        // Neither the ciphertext file nor the resume state is left behind once the download has
        // finished.
        assertFalse(new File(target.getPath() + ".enc").exists());
        assertFalse(new File(target.getPath() + ".restore").exists());
        // a tap on its row opens it in the media viewer, to play
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.ListView list = chat.findViewById(com.lanvedor.R.id.conversation_list);
        // The click starts the media viewer; the next started activity's intent is used to build
        // it, so the viewer is checked for the same message.
        list.performItemClick(list.getChildAt(0), 0, 0);
        com.lanvedor.MediaView viewer = Robolectric.buildActivity(com.lanvedor.MediaView.class, org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("ENC1", viewer.currentMessage.key.id);
    }

    @Test
    public void aTamperedFileIsNotKept() throws Exception {
        ProtocolMessage.MessageKey key = peerSendsVideo("ENC2", true);

        MediaMessage stored = openChatUntilDownloadEnds(key);

        assertNull(stored.mediaData.file);
        File target = new File(AccountInfo.getInstance().videosDir, "ENC2");
        // The empty suffix checks the target file itself, then the ciphertext, the partial and the
        // resume files.
        for (String kept : new String[]{"", ".enc", ".part", ".restore"}) {
            assertFalse("kept " + kept, new File(target.getPath() + kept).exists());
        }
        // This is the padded ciphertext length: 200000 is 12500 blocks of 16 bytes, so padding
        // adds one whole 16-byte block, and the MAC follows.
        assertEquals(encrypted.length, video.length / 16 * 16 + 16 + CipherParams.MAC_LENGTH);
    }
}
