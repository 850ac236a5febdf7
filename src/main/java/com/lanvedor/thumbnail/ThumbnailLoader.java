/*
 * Loads pictures by URL and shows them in image views. load marks the view with the URL and shows
 * the loading picture, then a worker fetches the image. The worker reads the disk cache file, or
 * downloads it into the cache and trims the cache. It decodes the file, optionally scales it, and
 * posts the result back to the ui handler. close stops results from being shown, and can also
 * empty the cache directory.
 */
package com.lanvedor.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lanvedor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Executor;

/**
 * Loads pictures named by URL into image views: from a disk cache when it has them, otherwise
 * over HTTP, scaled to the thumbnail size, on the workers, and shown on the ui thread.
 */
public final class ThumbnailLoader {
    private final Handler uiHandler;
    private final Executor workers;
    private final File diskCacheDir;
    private final long maxDiskCacheSize;
    private final Drawable loadingDrawable;
    private final Drawable errorDrawable;
    private final boolean fadeIn;
    /**
     * 0 or less leaves decoded pictures at their own size; a positive value scales them to a
     * square of that many pixels.
     */
    public int thumbnailSize;
    public Drawable defaultDrawable;
    /**
     * Volatile because workers and the ui thread read it while close sets it from another thread.
     */
    private volatile boolean closed;

    ThumbnailLoader(Builder builder) {
        this.uiHandler = builder.uiHandler;
        this.workers = builder.workers;
        this.diskCacheDir = builder.diskCacheDir;
        this.maxDiskCacheSize = builder.maxDiskCacheSize;
        this.loadingDrawable = builder.loadingDrawable;
        this.errorDrawable = builder.errorDrawable;
        this.fadeIn = builder.fadeIn;
        this.thumbnailSize = builder.thumbnailSize;
        this.defaultDrawable = builder.errorDrawable;
    }

    public void load(final String url, final ImageView view) {
        // The tag is what the ui step compares against, so only the last URL requested for a view
        // gets shown.
        view.setTag(url);
        view.setImageDrawable(loadingDrawable);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                // Once closed, workers skip the fetch and post null, which the ui step then
                // ignores.
                final Bitmap bitmap = closed ? null : fetch(url);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a recycled view may show another url by now
                        if (closed || !url.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap == null) {
                            view.setImageDrawable(errorDrawable);
                            return;
                        }
                        view.setImageBitmap(bitmap);
                        if (fadeIn) {
                            // The fade starts from fully transparent and reaches full opacity in
                            // 150 ms.
                            view.setAlpha(0f);
                            view.animate().alpha(1f).setDuration(150L).start();
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        // The cache file is named by the URL's hash code in hex, so a cached picture is found with
        // no index.
        File file = new File(diskCacheDir, Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            File tmp = null;
            try {
                // Downloading into a temporary file and renaming it afterwards means a cut-off
                // download never appears under the cache name.
                tmp = File.createTempFile("dl", ".tmp", diskCacheDir);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("rename failed");
                }
            } catch (IOException e) {
                Log.w("thumbnailloader/fetch " + url + " " + e);
                // Any IO failure removes the partial temporary file and returns null, which the ui
                // step shows as the error picture.
                if (tmp != null) {
                    tmp.delete();
                }
                return null;
            }
            // The cache is trimmed only after a new file has been added, since only that can push
            // it over its limit.
            trimDiskCache();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null || thumbnailSize <= 0) {
            return bitmap;
        }
        // Both sides become thumbnailSize, so pictures that are not square are stretched.
        return Bitmap.createScaledBitmap(bitmap, thumbnailSize, thumbnailSize, true);
    }

    /** Deletes the oldest cached files until the cache fits its maximum size. */
    private synchronized void trimDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorting by modification time, earliest first, makes the oldest files the first
                // to be deleted.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // For example, with files of 40, 30 and 50 KB in age order and a limit of 100 KB, the
        // total is 120, so the 40 KB file is deleted and the loop stops at 80.
        for (int i = 0; i < files.length && total > maxDiskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** Stops showing loaded pictures; with clearDiskCache also deletes the cached files. */
    public void close(boolean clearDiskCache) {
        // Set before the files are deleted, so loads still running stop showing pictures even if
        // the cache is being cleared.
        closed = true;
        if (clearDiskCache) {
            File[] files = diskCacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * The handler, executor and directory are required in the constructor; every other setting is
     * optional and keeps Java's default until set.
     */
    public static final class Builder {
        final Handler uiHandler;
        final Executor workers;
        final File diskCacheDir;
        public int thumbnailSize;
        public long maxDiskCacheSize;
        public Drawable loadingDrawable;
        public Drawable errorDrawable;
        public boolean fadeIn;

        public Builder(Handler uiHandler, Executor workers, File diskCacheDir) {
            this.uiHandler = uiHandler;
            this.workers = workers;
            this.diskCacheDir = diskCacheDir;
        }

        public ThumbnailLoader build() {
            return new ThumbnailLoader(this);
        }
    }
}
