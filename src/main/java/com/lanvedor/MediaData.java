package com.lanvedor;

import java.io.File;

/**
 * A media message's file and transfer state: the local file, the keys that decrypt the download,
 * its size and dimensions, and how far a transfer got. MediaDataSnapshot copies it to and from a
 * message.
 */
public final class MediaData {
    public byte[] cipherKey;
    public String directPath;
    public String doodleId;
    public int faceX;
    public int faceY;
    public File file;
    public long fileSize;
    public int firstScanLength;
    public byte[] firstScanSidecar;
    public boolean hasStreamingSidecar;
    public int gifAttribution;
    public int height;
    public byte[] hmacKey;
    public InteractiveAnnotation[] interactiveAnnotations;
    public byte[] iv;
    public String mediaJobUuid;
    public byte[] mediaKey;
    public long mediaKeyTimestampMs;
    public int suspiciousContent;
    public float thumbnailHeightWidthRatio;
    public boolean transferred;
    public int width;
    public boolean isAutoDownloadAllowed;
    public boolean isCancelled;
    public boolean isEncrypted;
    public boolean isPaused;
    public boolean isPendingDownload;
    public boolean isTranscodeRequired;
    public long progress;
    public boolean autodownloadRetryEnabled;
    public long cachedDownloadedBytes;
    public long trimFrom;
    public long trimTo;
    public boolean transcoded;
    public String uploadUrl;
    public boolean uploadRetry;
    public int failErrorCode;
    public boolean showDownloadedBytes;
}
