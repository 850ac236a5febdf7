/*
 * A lazily created singleton, using double-checked locking, whose createAvatarBitmap renders a
 * drawable resource into a new bitmap. The bitmap can optionally be clipped to rounded corners.
 * The drawable is resolved through the app context held by AppContextHolder.
 */
package com.lanvedor.contact;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lanvedor.core.AppContextHolder;

/**
 * Draws the placeholder pictures of contacts.
 */
public final class ContactSearchHelper {
    private static volatile ContactSearchHelper instance;

    public static ContactSearchHelper getInstance() {
        if (instance == null) {
            synchronized (ContactSearchHelper.class) {
                if (instance == null) {
                    instance = new ContactSearchHelper();
                }
            }
        }
        return instance;
    }

    /** The drawable drawn into a square bitmap of this size; a negative radius keeps it square. */
    public Bitmap createAvatarBitmap(int drawableId, int size, float cornerRadius) {
        // ARGB_8888 keeps transparency, so clipped corners and any area the drawable leaves empty
        // stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.INSTANCE.context, drawableId);
        // When no drawable comes back, the blank transparent bitmap is returned as is.
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            // A radius of exactly 0 also skips the clip.
            if (cornerRadius > 0) {
                android.graphics.Path path = new android.graphics.Path();
                path.addRoundRect(0, 0, size, size, cornerRadius, cornerRadius, android.graphics.Path.Direction.CW);
                canvas.clipPath(path);
            }
            // The drawable is stretched to fill size by size whatever its own shape, so a 24x48
            // drawable at size 96 covers 96x96.
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
