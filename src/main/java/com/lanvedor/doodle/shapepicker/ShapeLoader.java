package com.lanvedor.doodle.shapepicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvedor.stickers.Sticker;

import java.util.concurrent.Executor;

/**
 * Decodes the shape picker's sticker images off the main thread and puts each into its cell, unless
 * the cell shows another sticker by then.
 */
public final class ShapeLoader {
    private final Executor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShapeLoader(Executor executor) {
        this.executor = executor;
    }

    void load(final Sticker sticker, final ImageView view) {
        view.setImageDrawable(null);
        view.setTag(sticker);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(sticker.filePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getTag() == sticker) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
