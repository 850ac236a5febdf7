package a.a.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stands in for the bitmap file helper of an outside, obfuscated library (a.a.a.a.d): a(file,
 * options) decodes the file with the platform decoder; with options.inJustDecodeBounds set it
 * only fills in the size and returns null.
 */
public final class d {
    private d() {
    }

    public static Bitmap a(File file, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
