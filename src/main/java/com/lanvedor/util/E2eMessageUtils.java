package com.lanvedor.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.jid.Jid;
import com.lanvedor.proto.E2E;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * What the message kinds share when they are written to or read from their end-to-end form: the
 * context info (mentions), the media key, the media URL check and the media info.
 */
public final class E2eMessageUtils {
    private E2eMessageUtils() {
    }

    /** A received media message that fails a check; code says which (13 size ... 17 MIME type). */
    public static final class MediaValidationException extends Exception {
        public final int code;

        public MediaValidationException(int code) {
            super("invalid media message; code=" + code);
            this.code = code;
        }
    }

    /** Keeps the key that decrypts the message's file. */
    public static void applyMediaKey(MediaMessage message, MediaDataSnapshot snapshot, byte[] mediaKey) {
        snapshot.mediaKey = mediaKey;
    }

    public static boolean hasContextInfo(ProtocolMessage message) {
        return !message.getMentionedJids().isEmpty();
    }

    public static E2E.ContextInfo buildContextInfo(Context context, ChatMediaHelper mediaHelper, ProtocolMessage message) {
        E2E.ContextInfo.Builder builder = E2E.ContextInfo.newBuilder();
        for (Jid jid : message.getMentionedJids()) {
            builder.addMentionedJid(jid.rawString);
        }
        return builder.build();
    }

    /** A media file is fetched over http(s) from a named host; anything else is refused. */
    public static boolean isValidMediaUrl(String url, ProtocolMessage.MessageKey key) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri != null && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost())) {
            return true;
        }
        Log.w("E2eMessageUtils/invalid media url; url=" + url + "; message.key=" + key);
        return false;
    }

    public static void readMediaInfo(MediaDataSnapshot snapshot, E2E.MediaInfo mediaInfo) {
        if (mediaInfo.hasGifAttribution()) {
            snapshot.gifAttribution = mediaInfo.gifAttribution;
        }
    }

    public static E2E.MediaInfo buildMediaInfo(MediaDataSnapshot snapshot) {
        E2E.MediaInfo.Builder builder = E2E.MediaInfo.newBuilder();
        if (snapshot.gifAttribution != 0) {
            builder.setGifAttribution(snapshot.gifAttribution);
        }
        return builder.build();
    }
}
