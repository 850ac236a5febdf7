/*
 * Shared base for video messages. It parses a received E2E.VideoMessage into MediaMessage fields
 * and a MediaDataSnapshot, and builds an outgoing VideoMessage from them. Parsing throws
 * MediaValidationException with a separate code for a missing key (16), a bad length (13), a bad
 * hash (14), an unknown MIME type (17) or a bad URL (15). With strict false, fields are checked
 * even when absent, so an absent file length fails on its default value. With strict true, absent
 * fields are skipped. buildE2eMessage returns null when there is no media key unless forHistory is
 * set.
 */
package com.lanvedor.protocol.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.ByteString;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.proto.E2E;
import com.lanvedor.protocol.MessageEnvelope;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ThumbnailData;
import com.lanvedor.util.Checks;
import com.lanvedor.util.E2eMessageUtils;
import com.lanvedor.util.Log;
import com.lanvedor.util.MimeTypeUtils;
import com.lanvedor.util.TextLimiter;

public abstract class FMessageVideoBase extends MediaMessage implements MessageCopier, E2eConvertible {
    /**
     * A fresh snapshot is assigned to mediaData before any check. flag is passed on to the
     * thumbnail holder's setBytes.
     */
    FMessageVideoBase(MessageEnvelope ctx, E2E.VideoMessage message, boolean strict, boolean flag, byte mediaType) throws E2eMessageUtils.MediaValidationException {
        this(ctx.key, ctx.timestamp.longValue(), mediaType);
        MediaDataSnapshot snapshot = new MediaDataSnapshot();
        mediaData = snapshot;
        // A present key is applied through applyMediaKey. A missing key fails with code 16 in
        // non-strict mode; strict parsing continues without a key.
        if (message.hasMediaKey()) {
            byte[] mediaKey = message.mediaKey.toByteArray();
            E2eMessageUtils.applyMediaKey(this, snapshot, mediaKey);
        } else if (!strict) {
            Log.w("FMessageVideoBase/missing media key; message.key=" + key);
            throw new E2eMessageUtils.MediaValidationException(16);
        }
        if (message.hasMediaKeyTimestamp()) {
            // Stored in milliseconds, so 1500 becomes 1500000; buildE2eMessage divides by 1000
            // again.
            snapshot.mediaKeyTimestampMs = message.mediaKeyTimestamp * 1000L;
        }
        byte[] thumbSha = message.thumbnail.toByteArray();
        // Only a non-empty thumbnail sets hasThumbnail and the holder bytes; an empty one leaves
        // both untouched.
        if (thumbSha.length > 0) {
            hasThumbnail = 1;
            getThumbnailHolder().setBytes(thumbSha, flag);
        }
        if (!strict || message.hasFileLength()) {
            long length = message.fileLength;
            // The length must be positive; 0 or a negative value fails with code 13.
            if (length > 0) {
                fileSize = length;
            } else {
                Log.w("FMessageVideoBase/bogus media size received; file_length=" + message.fileLength + "; message.key=" + key);
                throw new E2eMessageUtils.MediaValidationException(13);
            }
        }
        // In strict mode the dimensions are stored only when both are present.
        if (!strict || (message.hasHeight() && message.hasWidth())) {
            snapshot.height = message.height;
            snapshot.width = message.width;
        }
        if (!strict || message.hasFileSha256()) {
            byte[] hash = message.fileSha256.toByteArray();
            // Only 32-byte digests are accepted; they are stored as Base64 with flag 2 (NO_WRAP),
            // so the string has no line breaks.
            if (hash.length == 32) {
                String encoded = Base64.encodeToString(hash, 2);
                fileSha256 = encoded;
            } else {
                Log.w("FMessageVideoBase/bogus sha-256 hash received; length=" + hash.length + "; message.key=" + key);
                throw new E2eMessageUtils.MediaValidationException(14);
            }
        }
        // The encrypted hash is optional in both modes: it is checked only when present, under the
        // same 32-byte rule and code 14.
        if (message.hasFileEncSha256()) {
            byte[] encHash = message.fileEncSha256.toByteArray();
            if (encHash.length == 32) {
                String encoded = Base64.encodeToString(encHash, 2);
                fileEncSha256 = encoded;
            } else {
                Log.w("FMessageVideoBase/bogus sha-256 hash received; length=" + encHash.length + "; message.key=" + key);
                throw new E2eMessageUtils.MediaValidationException(14);
            }
        }
        if (!strict || message.hasMimetype()) {
            // lookupVideoType must recognise the MIME type, otherwise parsing fails with code 17.
            if (MimeTypeUtils.lookupVideoType(message.mimetype, true) != null) {
                this.mimeType = message.mimetype;
            } else {
                Log.w("FMessageVideoBase/unrecognized video mime type; mimeType=" + message.mimetype + "; message.key=" + key);
                throw new E2eMessageUtils.MediaValidationException(17);
            }
        }
        if (!strict || message.hasUrl()) {
            // isValidMediaUrl decides validity and is also given the key; a failure throws code 15
            // without logging here.
            if (E2eMessageUtils.isValidMediaUrl(message.url, key)) {
                url = message.url;
            } else {
                throw new E2eMessageUtils.MediaValidationException(15);
            }
        }
        // The caption is set only when non-empty, after passing through TextLimiter with 65536.
        if (!TextUtils.isEmpty(message.caption)) {
            String safeText = TextLimiter.truncate(message.caption, 65536);
            caption = safeText;
        }
        if (!strict || message.hasMediaPath()) {
            snapshot.directPath = message.mediaPath;
        }
        // duration is always taken, with no check and no presence test.
        duration = message.duration;
        E2eMessageUtils.readMediaInfo(snapshot, message.mediaInfo);
    }

    FMessageVideoBase(MediaMessage source, ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot snapshot, boolean flag) {
        super(source, newKey, timestamp, snapshot, flag);
    }

    FMessageVideoBase(ProtocolMessage.MessageKey key, long timestamp, byte mediaType) {
        super(key, timestamp, mediaType);
    }

    /**
     * Builds the VideoMessage from the stored fields. forHistory relaxes the rules: a missing
     * media key no longer aborts, and url, mimetype, hash, length, duration and media key are
     * written only when they are set. thumbnailMissing withholds the thumbnail even when bytes
     * exist. Callers must handle a null return.
     */
    final E2E.VideoMessage.Builder buildE2eMessage(Context context, ChatMediaHelper helper, E2E.MessageBuilder e2eBuilder, boolean forHistory, boolean thumbnailMissing) {
        MediaDataSnapshot snapshot = mediaData;
        ThumbnailData thumbHolder = getThumbnailHolder();
        if (snapshot == null || (!forHistory && snapshot.mediaKey == null)) {
            Log.w("FMessageVideoBase/unable to send encrypted media message due to missing mediaKey; message.key=" + key + "; media_wa_type=" + type);
            return null;
        } else {
            E2E.VideoMessage.Builder videoBuilder = e2eBuilder.getVideoMessage().toBuilder();
            if (!forHistory || !TextUtils.isEmpty(url)) {
                videoBuilder.setUrl(url);
            }
            if (!forHistory || !TextUtils.isEmpty(mimeType)) {
                videoBuilder.setMimetype(mimeType);
            }
            if (!forHistory || !TextUtils.isEmpty(fileSha256)) {
                // The stored Base64 hashes are decoded back to raw bytes before they are written.
                videoBuilder.setFileSha256(ByteString.copyFrom(Base64.decode(fileSha256, 0)));
            }
            if (!TextUtils.isEmpty(fileEncSha256)) {
                videoBuilder.setFileEncSha256(ByteString.copyFrom(Base64.decode(fileEncSha256, 0)));
            }
            if (!forHistory || fileSize > 0) {
                videoBuilder.setFileLength(fileSize);
            }
            if (!forHistory || duration > 0) {
                videoBuilder.setDuration(duration);
            }
            if (caption != null) {
                videoBuilder.setCaption(caption);
            }
            // Skipped only when forHistory is set and no key exists; without forHistory, the
            // earlier check guarantees a key.
            if (!forHistory || snapshot.mediaKey != null) {
                videoBuilder.setMediaKey(ByteString.copyFrom(snapshot.mediaKey));
            }
            if (snapshot.mediaKeyTimestampMs > 0) {
                // Converted back from milliseconds, so 1500000 becomes 1500.
                videoBuilder.setMediaKeyTimestamp(snapshot.mediaKeyTimestampMs / 1000);
            }
            // A withheld or absent thumbnail is only logged; the message is still built.
            if (!thumbnailMissing && thumbHolder.getBytes() != null) {
                videoBuilder.setThumbnail(ByteString.copyFrom(thumbHolder.getBytes()));
            } else {
                Log.w("FMessageVideoBase/buildE2eMessage/video thumbnail missing; message.key=" + key);
            }
            if (E2eMessageUtils.hasContextInfo(this)) {
                videoBuilder.setContextInfo(E2eMessageUtils.buildContextInfo(context, helper, this));
            }
            // Dimensions are written together, and only when both are positive.
            if (snapshot.width > 0 && snapshot.height > 0) {
                videoBuilder.setWidth(snapshot.width);
                videoBuilder.setHeight(snapshot.height);
            }
            if (!TextUtils.isEmpty(snapshot.directPath)) {
                videoBuilder.setMediaPath(snapshot.directPath);
            }
            videoBuilder.setMediaInfo(E2eMessageUtils.buildMediaInfo(snapshot));
            return videoBuilder;
        }
    }

    @Override
    public final synchronized ThumbnailData getThumbnailHolder() {
        return Checks.checkNotNull(super.getThumbnailHolder());
    }
}
