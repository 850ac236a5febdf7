package com.lanvedor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.FMessageImage;

import java.io.File;

/**
 * Loads a message's picture off the main thread, scaled down to the size the view asks for, and
 * hands it to the view's callback on the main thread.
 */
public final class ThreadUtils {
    private static volatile ThreadUtils instance;

    public static ThreadUtils getInstance() {
        if (instance == null) {
            synchronized (ThreadUtils.class) {
                if (instance == null) {
                    instance = new ThreadUtils();
                }
            }
        }
        return instance;
    }

    public void loadBitmap(final ProtocolMessage message, final View view, final ViewCallback callback) {
        // a picture downloaded since it was read has its file in its media data only
        final File file = message instanceof FMessageImage && ((FMessageImage) message).file != null ? ((FMessageImage) message).file
                : message instanceof MediaMessage && ((MediaMessage) message).mediaData != null ? ((MediaMessage) message).mediaData.file : null;
        callback.onLoadStarted(view);
        if (file == null) {
            callback.onCancelled();
            return;
        }
        final int size = callback.getSize();
        BackgroundExecutor.getInstance().execute(new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (size > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= size) {
                    options.inSampleSize *= 2;
                }
                return BitmapFactory.decodeFile(file.getPath(), options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onCancelled();
                } else {
                    callback.onLoaded(view, bitmap, message);
                }
            }
        });
    }

    public interface ViewCallback {
        int getSize();

        void onLoadStarted(View view);

        void onLoaded(View view, Bitmap bitmap, ProtocolMessage message);

        void onCancelled();
    }

    /** The loader keeps no bitmaps, so there is nothing of the message's to forget. */
    public void clearThumbnail(ProtocolMessage message) {
    }

    /** The height of a preview of the given width, by the message's thumbnail ratio; 0 when it is unknown. */
    public static int getPreviewHeight(ProtocolMessage message, int width) {
        if (!(message instanceof MediaMessage) || ((MediaMessage) message).mediaData == null) {
            return 0;
        }
        return (int) (width * ((MediaMessage) message).mediaData.thumbnailHeightWidthRatio);
    }
}
