/*
 * Draws a sticker's image file scaled into its bounds and rotated about their center, decoding the
 * file on the first draw and keeping the bitmap.
 */
package com.lanvedor.doodle.shapes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lanvedor.stickers.Sticker;

/**
 * A sticker put on the doodle, drawn in its box.
 */
public final class StickerShape extends Shape {
    public final Sticker sticker;
    private Bitmap bitmap;

    public StickerShape(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public int getColorPalette() {
        // Palette 0, not the drawing palette 1 that the base class gives.
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            // If decoding fails the bitmap stays null, so the next draw tries again.
            bitmap = BitmapFactory.decodeFile(sticker.filePath);
        }
        if (bitmap != null) {
            canvas.save();
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
            canvas.drawBitmap(bitmap, null, bounds, paint);
            canvas.restore();
        }
    }
}
