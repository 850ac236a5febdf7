/*
 * Holds the mutable state of one media item's transfer (file, size, keys, dimensions, progress,
 * trim range and flags) as public fields, and converts it to and from MediaData. fromMediaData
 * reads more than the other direction: the transient flags other than isTranscodeRequired,
 * cachedDownloadedBytes and the deprecated fields come in from MediaData, but toMediaData does not
 * write them back and copy() does not carry them. A round trip through a snapshot therefore drops
 * the pause, cancel, pending and similar flags. Equality is identity, so a snapshot works as a map
 * key, as in MediaTaskRegistry, only through the very instance that was stored.
 */
package com.lanvedor;

import java.io.File;

public final class MediaDataSnapshot {
    /**
     * Media type codes. normalizeType keeps only 1 and 2, so TYPE_AUDIO (3) and any other value
     * come back as TYPE_UNSET (0).
     */
    public static int TYPE_AUDIO = 3;
    public static int TYPE_IMAGE = 1;
    public static int TYPE_UNSET = 0;
    public static int TYPE_VIDEO = 2;
    /** suspiciousContent of a file whose check failed (MediaDownloadManager fetches it no more). */
    public static final int CONTENT_SUSPICIOUS = 1;

    /**
     * The byte arrays are assigned by reference in the copy constructor, fromMediaData and
     * toMediaData, so a snapshot, its copies and the MediaData they came from share the same key
     * arrays.
     */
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

    public MediaDataSnapshot() {
    }

    /**
     * Copies the persistent fields one by one. Progress, trim range, transcoding flags, retry
     * flag, transient flags and deprecated fields stay at their defaults here, and copy() fills
     * part of them in afterwards.
     */
    public MediaDataSnapshot(MediaDataSnapshot snapshot) {
        this.cipherKey = snapshot.cipherKey;
        this.directPath = snapshot.directPath;
        this.doodleId = snapshot.doodleId;
        this.faceX = snapshot.faceX;
        this.faceY = snapshot.faceY;
        this.file = snapshot.file;
        this.fileSize = snapshot.fileSize;
        this.firstScanLength = snapshot.firstScanLength;
        this.firstScanSidecar = snapshot.firstScanSidecar;
        this.hasStreamingSidecar = snapshot.hasStreamingSidecar;
        this.gifAttribution = snapshot.gifAttribution;
        this.height = snapshot.height;
        this.hmacKey = snapshot.hmacKey;
        this.interactiveAnnotations = snapshot.interactiveAnnotations;
        this.iv = snapshot.iv;
        this.mediaJobUuid = snapshot.mediaJobUuid;
        this.mediaKey = snapshot.mediaKey;
        this.mediaKeyTimestampMs = snapshot.mediaKeyTimestampMs;
        this.suspiciousContent = snapshot.suspiciousContent;
        this.thumbnailHeightWidthRatio = snapshot.thumbnailHeightWidthRatio;
        this.transferred = snapshot.transferred;
        this.width = snapshot.width;
    }

    /**
     * Returns 1 for 1, 2 for 2 and 0 for anything else; for example 3 gives 0 and -5 gives 0.
     */
    public static int normalizeType(int type) {
        if (type != 1) {
            return type != 2 ? 0 : 2;
        }
        return 1;
    }

    /**
     * Builds a new snapshot field by field from mediaData. The transient state flags other than
     * isTranscodeRequired, cachedDownloadedBytes and the deprecated upload fields come across only
     * in this direction.
     */
    public static MediaDataSnapshot fromMediaData(MediaData mediaData) {
        MediaDataSnapshot res = new MediaDataSnapshot();
        res.isPendingDownload = mediaData.isPendingDownload;
        res.isPaused = mediaData.isPaused;
        res.isCancelled = mediaData.isCancelled;
        res.isTranscodeRequired = mediaData.isTranscodeRequired;
        res.isAutoDownloadAllowed = mediaData.isAutoDownloadAllowed;
        res.isEncrypted = mediaData.isEncrypted;
        res.transferred = mediaData.transferred;
        res.progress = mediaData.progress;
        res.file = mediaData.file;
        res.fileSize = mediaData.fileSize;
        res.autodownloadRetryEnabled = mediaData.autodownloadRetryEnabled;
        res.transcoded = mediaData.transcoded;
        res.suspiciousContent = mediaData.suspiciousContent;
        res.trimFrom = mediaData.trimFrom;
        res.trimTo = mediaData.trimTo;
        res.faceX = mediaData.faceX;
        res.faceY = mediaData.faceY;
        res.mediaKey = mediaData.mediaKey;
        res.cipherKey = mediaData.cipherKey;
        res.hmacKey = mediaData.hmacKey;
        res.iv = mediaData.iv;
        res.width = mediaData.width;
        res.height = mediaData.height;
        res.doodleId = mediaData.doodleId;
        res.hasStreamingSidecar = mediaData.hasStreamingSidecar;
        res.cachedDownloadedBytes = mediaData.cachedDownloadedBytes;
        res.gifAttribution = mediaData.gifAttribution;
        res.thumbnailHeightWidthRatio = mediaData.thumbnailHeightWidthRatio;
        res.mediaJobUuid = mediaData.mediaJobUuid;
        res.directPath = mediaData.directPath;
        res.interactiveAnnotations = mediaData.interactiveAnnotations;
        res.firstScanSidecar = mediaData.firstScanSidecar;
        res.firstScanLength = mediaData.firstScanLength;
        res.mediaKeyTimestampMs = mediaData.mediaKeyTimestampMs;
        res.failErrorCode = mediaData.failErrorCode;
        res.uploadUrl = mediaData.uploadUrl;
        res.showDownloadedBytes = mediaData.showDownloadedBytes;
        res.uploadRetry = mediaData.uploadRetry;
        return res;
    }

    /**
     * Uses the copy constructor, then adds the retry flag, progress, transcoding flags and trim
     * range. cachedDownloadedBytes, the other transient flags and the deprecated fields are not
     * carried, and the arrays and File stay shared.
     */
    public final MediaDataSnapshot copy() {
        MediaDataSnapshot snapshot = new MediaDataSnapshot(this);
        snapshot.autodownloadRetryEnabled = this.autodownloadRetryEnabled;
        snapshot.progress = this.progress;
        snapshot.isTranscodeRequired = this.isTranscodeRequired;
        snapshot.transcoded = this.transcoded;
        snapshot.trimFrom = this.trimFrom;
        snapshot.trimTo = this.trimTo;
        snapshot.hasStreamingSidecar = this.hasStreamingSidecar;
        return snapshot;
    }

    /**
     * Identity comparison, so two snapshots with equal contents never compare equal. HashMap
     * look-ups such as MediaTaskRegistry's need the instance that was stored.
     */
    @Override
    public final boolean equals(Object object) {
        return this == object;
    }

    /**
     * Writes the persistent fields plus the retry flag, progress, transcoding flags and trim range
     * into a new MediaData. The other transient flags, cachedDownloadedBytes and the deprecated
     * fields are left as the new MediaData has them.
     */
    public final MediaData toMediaData() {
        MediaData res = new MediaData();
        res.cipherKey = this.cipherKey;
        res.directPath = this.directPath;
        res.doodleId = this.doodleId;
        res.faceX = this.faceX;
        res.faceY = this.faceY;
        res.file = this.file;
        res.fileSize = this.fileSize;
        res.firstScanLength = this.firstScanLength;
        res.firstScanSidecar = this.firstScanSidecar;
        res.hasStreamingSidecar = this.hasStreamingSidecar;
        res.gifAttribution = this.gifAttribution;
        res.height = this.height;
        res.hmacKey = this.hmacKey;
        res.interactiveAnnotations = this.interactiveAnnotations;
        res.iv = this.iv;
        res.mediaJobUuid = this.mediaJobUuid;
        res.mediaKey = this.mediaKey;
        res.mediaKeyTimestampMs = this.mediaKeyTimestampMs;
        res.suspiciousContent = this.suspiciousContent;
        res.thumbnailHeightWidthRatio = this.thumbnailHeightWidthRatio;
        res.transferred = this.transferred;
        res.width = this.width;
        res.autodownloadRetryEnabled = this.autodownloadRetryEnabled;
        res.progress = this.progress;
        res.isTranscodeRequired = this.isTranscodeRequired;
        res.transcoded = this.transcoded;
        res.trimFrom = this.trimFrom;
        res.trimTo = this.trimTo;
        return res;
    }

    /**
     * Marked transient, so Java serialization skips them. In this class only fromMediaData fills
     * them, apart from isTranscodeRequired, which copy() and toMediaData also carry.
     */
    public transient boolean isAutoDownloadAllowed;
    public transient boolean isCancelled;
    public transient boolean isEncrypted;
    public transient boolean isPaused;
    public transient boolean isPendingDownload;
    public transient boolean isTranscodeRequired;
    /**
     * The copy constructor does not take these fields; copy() restores progress, the retry flag,
     * trim range and transcoded, but not cachedDownloadedBytes.
     */
    public long progress;
    public boolean autodownloadRetryEnabled;
    public long cachedDownloadedBytes;
    public long trimFrom;
    public long trimTo;
    public boolean transcoded;
    @Deprecated
    public String uploadUrl;
    @Deprecated
    public boolean uploadRetry;
    @Deprecated
    public int failErrorCode;
    @Deprecated
    public boolean showDownloadedBytes;

    /** The file a sent message's file was made from (e.g. the picture picked), before transcoding. */
    public File originalFile;

    /** The largest side, in pixels, a sent picture is transcoded to; 0 for none. */
    public int maxDimension;

    /** How the upload of a sent message's file ended; null before it ended. */
    public transient com.lanvedor.media.model.TransferResult uploadResult;
}
