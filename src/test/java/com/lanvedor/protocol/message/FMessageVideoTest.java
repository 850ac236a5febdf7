/*
 * Round-trips video messages through their E2E form. A sender-side FMessageVideo with media data,
 * a thumbnail and a sidecar writes its body, which is parsed back and fed to the receiving
 * constructor. One test checks the fields that come back. Another alters single fields of a good
 * body and checks the validation code each change raises. A third parses a body holding only a
 * media key in strict mode.
 */
package com.lanvedor.protocol.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.google.protobuf.ByteString;
import com.lanvedor.AppTestBase;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.proto.E2E;
import com.lanvedor.protocol.MessageEnvelope;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.E2eMessageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FMessageVideoTest extends AppTestBase {
    /**
     * Fixed 32-byte arrays serve as the media key and the file hash, so the round trip can be
     * compared byte for byte.
     */
    private static final byte[] MEDIA_KEY = filled(32, 7);
    private static final byte[] SHA = filled(32, 5);

    private static byte[] filled(int length, int value) {
        byte[] bytes = new byte[length];
        java.util.Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    private static ProtocolMessage.MessageKey key(boolean fromMe) {
        return new ProtocolMessage.MessageKey(JidFactory.getInstance().fromString("111@s.example"), fromMe, "V1");
    }

    private static FMessageVideo parse(E2E.VideoMessage body, boolean strict) throws E2eMessageUtils.MediaValidationException {
        // The received envelope has no participant, and the last constructor flag is false in
        // every parse here.
        return new FMessageVideo(new MessageEnvelope(key(false), 2000L, null), body, strict, false);
    }

    /** The body a sender writes for a complete video. */
    private static E2E.VideoMessage sent() throws Exception {
        FMessageVideo video = new FMessageVideo(key(true), 1000L);
        MediaDataSnapshot media = new MediaDataSnapshot();
        media.mediaKey = MEDIA_KEY;
        // The 500 ms part is lost on the wire: the receiver reads back 1600000000000, whole
        // seconds only.
        media.mediaKeyTimestampMs = 1600000000500L;
        media.width = 640;
        media.height = 360;
        media.directPath = "/v/t62/abc";
        video.mediaData = media;
        video.url = "https://media.example/v/abc";
        video.mimeType = "video/mp4";
        video.fileSha256 = Base64.encodeToString(SHA, Base64.NO_WRAP);
        video.fileSize = 123456L;
        video.duration = 12;
        video.caption = "a clip";
        video.getThumbnailHolder().setBytes(new byte[] {4, 4}, true);
        // Setting sidecar data makes the receiver mark the media as having a streaming sidecar.
        video.getSidecar().setData(new byte[] {8, 8, 8});
        E2E.MessageBuilder builder = E2E.Message.newBuilder();
        video.writeE2eMessage(RuntimeEnvironment.getApplication(), ChatMediaHelper.getInstance(), builder, false, false);
        return E2E.Message.parseFrom(builder.build().toByteArray()).videoMessage;
    }

    @Test
    public void videoSurvivesTheWire() throws Exception {
        FMessageVideo video = parse(sent(), false);
        assertEquals("https://media.example/v/abc", video.url);
        assertEquals("video/mp4", video.mimeType);
        assertEquals(Base64.encodeToString(SHA, Base64.NO_WRAP), video.fileSha256);
        assertEquals(123456L, video.fileSize);
        assertEquals(12, video.duration);
        assertEquals("a clip", video.caption);
        assertArrayEquals(MEDIA_KEY, video.mediaData.mediaKey);
        assertEquals(1600000000000L, video.mediaData.mediaKeyTimestampMs);
        assertEquals(640, video.mediaData.width);
        assertEquals(360, video.mediaData.height);
        assertEquals("/v/t62/abc", video.mediaData.directPath);
        assertArrayEquals(new byte[] {4, 4}, video.getThumbnailHolder().getBytes());
        assertEquals(1, video.hasThumbnail);
        assertArrayEquals(new byte[] {8, 8, 8}, video.getSidecar().getData());
        assertTrue(video.mediaData.hasStreamingSidecar);
    }

    /**
     * Parses non-strictly and passes only if validation throws with the given code; an accepted
     * body fails the test.
     */
    private static void assertRejected(int code, E2E.VideoMessage body) {
        try {
            parse(body, false);
            fail("accepted a video that should fail with " + code);
        } catch (E2eMessageUtils.MediaValidationException e) {
            assertEquals(code, e.code);
        }
    }

    @Test
    public void badVideosAreRejectedWithTheirCode() throws Exception {
        E2E.VideoMessage good = sent();
        // A body with a URL, type, hash and length but no media key is refused with 16.
        E2E.VideoMessage.Builder keyless = E2E.VideoMessage.newBuilder().setUrl(good.url).setMimetype(good.mimetype)
                .setFileSha256(good.fileSha256).setFileLength(good.fileLength);
        assertRejected(16, keyless.build());
        // Each case below changes one field of the good body. Zero length gives 13, a 31-byte file
        // hash or a 16-byte encrypted hash gives 14, an image MIME type gives 17, and an ftp URL
        // gives 15.
        assertRejected(13, good.toBuilder().setFileLength(0).build());
        assertRejected(14, good.toBuilder().setFileSha256(ByteString.copyFrom(filled(31, 1))).build());
        assertRejected(14, good.toBuilder().setFileEncSha256(ByteString.copyFrom(filled(16, 1))).build());
        assertRejected(17, good.toBuilder().setMimetype("image/jpeg").build());
        assertRejected(15, good.toBuilder().setUrl("ftp://media.example/v/abc").build());
    }

    @Test
    public void strictParsingSkipsAbsentFields() throws Exception {
        // In strict mode a body holding only the media key is accepted; the key comes through and
        // the file size stays 0.
        E2E.VideoMessage keyOnly = E2E.VideoMessage.newBuilder().setMediaKey(ByteString.copyFrom(MEDIA_KEY)).build();
        FMessageVideo video = parse(keyOnly, true);
        assertArrayEquals(MEDIA_KEY, video.mediaData.mediaKey);
        assertEquals(0L, video.fileSize);
    }
}
