package com.lanvedor.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for media files on disk.
 */
public final class MediaFileUtils {
    private static final MediaFileUtils INSTANCE = new MediaFileUtils();

    private MediaFileUtils() {
    }

    public static MediaFileUtils getInstance() {
        return INSTANCE;
    }

    /** Reads a picture file's width and height into the media's; other files leave them. */
    public static void readMediaInfo(File file, com.lanvedor.MediaDataSnapshot mediaData) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            mediaData.width = options.outWidth;
            mediaData.height = options.outHeight;
        }
    }

    /**
     * The Base64 SHA-256 of the file's content, the key media files are matched by.
     */
    public static String computeFileHash(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }

    /** The mime type of a file by its extension; null when the platform knows none. */
    public static String getMimeType(String path) {
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * A new file, with the given extension, for a video the user sends (media types 3 and 13), in
     * the storage's video folder under Sent. The context, origin and the last number callers hand
     * too do not change it.
     */
    public static File createMediaFile(android.content.Context context, com.lanvedor.AccountInfo storage, String extension, byte mediaType, int fileOrigin, int kind) {
        storage.initialize();
        File dir = new File(storage.videosDir, "Sent");
        dir.mkdirs();
        return new File(dir, "VID-" + java.util.UUID.randomUUID() + extension);
    }

    /** The file extension of a mime type ("image/jpeg" gives "jpg"); the subtype when the platform knows none. */
    public static String getExtensionFromMimeType(String mimeType) {
        String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null && mimeType != null) {
            extension = mimeType.substring(mimeType.indexOf('/') + 1);
        }
        return extension;
    }

    /** The file beside a media file that marks it (a stream that did not pass its check). */
    public File getCompanionFile(File file) {
        return new File(file.getPath() + ".chk");
    }
}
