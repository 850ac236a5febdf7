/*
 * Carries every input one file's transcode needs as public final fields, each set once by the full
 * constructor and never changed. The shorter constructor is for transcodes without a video edit
 * and passes default edit values to the full one, so every field is filled on both paths.
 */
package com.lanvedor.media.transcode;

import com.lanvedor.stickers.StickerEmojis;

import java.io.File;

/** What a transcode of a message's file works from, as MediaJobParams.fromMessage gathers it. */
public final class TranscodeParams {
    public final File sourceFile;
    public final File file;
    public final String mediaName;
    public final String mimeType;
    public final String caption;
    public final byte mediaType;
    public final String doodleId;
    public final int durationSeconds;
    public final long trimStart;
    public final long trimEnd;
    public final boolean broadcast;
    public final boolean transcodeRequired;
    public final boolean notTranscoded;
    public final StickerEmojis stickerEmojis;
    /**
     * TranscodeQuality.of(broadcast) maps true to BROADCAST (JPEG 70) and false to STANDARD (80),
     * but this class takes whatever quality it is given and does not compare it with the broadcast
     * flag.
     */
    public final TranscodeQuality quality;
    /** A video edit's output: its size (0 keeps the source's), bitrate, origin, cache key and whether its sound is muted. */
    public final int outputWidth;
    public final int outputHeight;
    public final int outputBitrate;
    public final int fileOrigin;
    public final String cacheKey;
    public final boolean muteAudio;

    /**
     * Delegates through this(...) so that all field assignment stays in one place; a new field
     * needs a default here as well as a parameter in the full constructor.
     */
    public TranscodeParams(File sourceFile, File file, String mediaName, String mimeType, String caption, byte mediaType, String doodleId, int durationSeconds, long trimStart, long trimEnd, boolean broadcast, boolean transcodeRequired, boolean notTranscoded, StickerEmojis stickerEmojis, TranscodeQuality quality) {
        // Width and height 0 keep the source's size. Bitrate and origin 0, a null cache key and
        // muteAudio false are passed on as they are, and no meaning is given to them in this
        // class.
        this(sourceFile, file, mediaName, mimeType, caption, mediaType, doodleId, durationSeconds, trimStart, trimEnd, broadcast, transcodeRequired, notTranscoded, stickerEmojis, quality, 0, 0, 0, 0, null, false);
    }

    /**
     * Stores each argument unchanged and checks none of them: null files or strings and negative
     * trims, sizes or durations are kept as given.
     */
    public TranscodeParams(File sourceFile, File file, String mediaName, String mimeType, String caption, byte mediaType, String doodleId, int durationSeconds, long trimStart, long trimEnd, boolean broadcast, boolean transcodeRequired, boolean notTranscoded, StickerEmojis stickerEmojis, TranscodeQuality quality,
                           int outputWidth, int outputHeight, int outputBitrate, int fileOrigin, String cacheKey, boolean muteAudio) {
        this.sourceFile = sourceFile;
        this.file = file;
        this.mediaName = mediaName;
        this.mimeType = mimeType;
        this.caption = caption;
        this.mediaType = mediaType;
        this.doodleId = doodleId;
        this.durationSeconds = durationSeconds;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.broadcast = broadcast;
        this.transcodeRequired = transcodeRequired;
        this.notTranscoded = notTranscoded;
        this.stickerEmojis = stickerEmojis;
        this.quality = quality;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.outputBitrate = outputBitrate;
        this.fileOrigin = fileOrigin;
        this.cacheKey = cacheKey;
        this.muteAudio = muteAudio;
    }
}
