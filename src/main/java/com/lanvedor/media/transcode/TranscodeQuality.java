package com.lanvedor.media.transcode;

/** The quality pictures are transcoded at: a broadcast's copies go out at a lower one. */
public final class TranscodeQuality {
    public static final TranscodeQuality STANDARD = new TranscodeQuality(80);
    public static final TranscodeQuality BROADCAST = new TranscodeQuality(70);

    public final int jpegQuality;

    private TranscodeQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public static TranscodeQuality of(boolean broadcast) {
        return broadcast ? BROADCAST : STANDARD;
    }
}
