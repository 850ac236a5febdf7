/*
 * Boolean test "progressive_jpeg_thumbnail_enabled", false by default. Its private constructor
 * leaves INSTANCE as the only object of the class.
 */
package com.lanvedor.abtest;

public final class ProgressiveJpegThumbnailEnabled extends AbTestValue<Boolean> {
    public static ProgressiveJpegThumbnailEnabled INSTANCE = new ProgressiveJpegThumbnailEnabled();

    private ProgressiveJpegThumbnailEnabled() {
        super("progressive_jpeg_thumbnail_enabled", "progressive_jpeg_thumbnail_enabled", 1, false);
    }
}
