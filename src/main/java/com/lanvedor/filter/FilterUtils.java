package com.lanvedor.filter;

import android.graphics.Bitmap;

/** Picture filters that work on a bitmap's pixels in place. */
public final class FilterUtils {
    private FilterUtils() {
    }

    /**
     * Blurs the bitmap with a box of the radius, rows then columns. A bitmap that cannot be
     * written is left as it is.
     */
    public static void blur(Bitmap bitmap, int radius) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        boxBlur(pixels, out, w, h, radius, 1, w);
        boxBlur(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with its neighbours along one direction (step) in each line (lineStep). */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[line * lineStep + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
