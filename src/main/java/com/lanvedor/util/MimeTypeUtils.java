package com.lanvedor.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Knows the video formats: the file extension of each video MIME type.
 */
public final class MimeTypeUtils {
    /** Containers the platform's player plays. */
    private static final Map<String, String> PLAYABLE = new HashMap<>();
    /** Further video containers a file may come in. */
    private static final Map<String, String> OTHER = new HashMap<>();

    static {
        PLAYABLE.put("video/mp4", "mp4");
        PLAYABLE.put("video/3gpp", "3gp");
        PLAYABLE.put("video/webm", "webm");
        PLAYABLE.put("video/x-matroska", "mkv");
        OTHER.put("video/quicktime", "mov");
        OTHER.put("video/x-msvideo", "avi");
        OTHER.put("video/x-ms-wmv", "wmv");
        OTHER.put("video/x-flv", "flv");
    }

    private MimeTypeUtils() {
    }

    /**
     * The file extension of a video MIME type (parameters and case ignored), or null when it is
     * no known video type; with {@code playableOnly}, only types the player plays count.
     */
    public static String lookupVideoType(String mimeType, boolean playableOnly) {
        if (mimeType == null) {
            return null;
        }
        int semicolon = mimeType.indexOf(';');
        String base = (semicolon < 0 ? mimeType : mimeType.substring(0, semicolon)).trim().toLowerCase(Locale.US);
        String extension = PLAYABLE.get(base);
        if (extension == null && !playableOnly) {
            extension = OTHER.get(base);
        }
        return extension;
    }
}
