/*
 * Loads bitmaps for status ads into ImageViews, first from a memory cache and otherwise on one
 * background loader thread. The display methods of AdImageDisplayer build an ImageRequest subclass
 * whose decode step suits the image kind. They tag the view with the request key, then either call
 * back at once on a cache hit or queue the request. LoaderThread takes requests in queue order,
 * produces the bitmap, caches it under a lock on the cache, and posts the callback to the main
 * thread. The view's tag is what ties a finished load to the view it was meant for.
 */
package com.lanvedor.statusads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.ImageView;

import com.lanvedor.cache.CacheProvider;
import com.lanvedor.cache.MemoryCache;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.filter.FilterUtils;
import com.lanvedor.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class AdBitmapCache {

    public static volatile AdBitmapCache instance;
    public final AdFileManager adStore;
    private final MemoryCache<String, Bitmap> bitmapCache;
    private final Handler mainHandler;

    public interface LoadCallback {
        void onLoaded(ImageView imageView, Bitmap bitmap);

        void onFailure();
    }

    /**
     * Returns null without touching the file when either target side is zero. When blurred, the
     * target shrinks to a tenth before sampling, so a 1000x800 view asks for about 100x80, and the
     * small result is then passed to FilterUtils.blur.
     */
    private static Bitmap generateBitmap(File file, int width, int height, boolean blurred) {
        if (width == 0 || height == 0) {
            return null;
        }
        if (blurred) {
            width /= 10;
            height /= 10;
        }
        // Read the bounds first, then pick the largest power-of-two sample size that keeps the target size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        a.a.a.a.d.a(file, options);
        options.inSampleSize = 1;
        // A source already inside the target on both sides keeps sample size 1.
        if (options.outHeight > height || options.outWidth > width) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Worked case: a 4000x3000 source for a 500x400 target gives halves of 2000x1500, and
            // the size goes 1, 2, 4. It stops there because 1500/4 = 375 is below 400, so the
            // result is near 1000x750 and not smaller than the target.
            while (halfHeight / options.inSampleSize >= height && halfWidth / options.inSampleSize >= width) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = a.a.a.a.d.a(file, options);
        if (blurred) {
            FilterUtils.blur(bitmap, 4);
        }
        return bitmap;
    }

    /**
     * The handler is bound to the main looper, which is where every loader result is delivered.
     */
    public AdBitmapCache(CacheProvider cache, AdFileManager adFileManager) {
        this.bitmapCache = cache.getBitmapCache();
        this.adStore = adFileManager;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Locks on the cache object itself, the same monitor the loader holds when it puts, so reads
     * from the UI thread and writes from the loader never overlap.
     */
    private Bitmap getCachedBitmap(String key) {
        synchronized (this.bitmapCache) {
            return this.bitmapCache.get(key);
        }
    }

    /**
     * Owns the request queue and the single loader thread that drains it; the thread is only
     * created by the first request that misses the cache.
     */
    public final class AdImageDisplayer {

        public LoaderThread loaderThread;
        /**
         * Shared with the loader thread and used as its monitor: adders notify on it, and the
         * loader waits on it while it is empty.
         */
        public final Queue<ImageRequest> pendingQueue = new LinkedList<>();

        /**
         * The cache key is the tracking token with a 1/ or 2/ prefix for sharp or blurred, so one
         * ad shown both ways keeps two entries, e.g. 1/tok and 2/tok.
         */
        public final void displayMediaFile(StatusAd ad, ImageView imageView, int displayWidth, int displayHeight, boolean isBlurred, LoadCallback loadingCallback) {
            Log.i("StatusAdBitmapCache/displayMediaFile started for ad=" + ad + " imageView=" + imageView + " width=" + displayWidth + " height=" + displayHeight + " blur=" + isBlurred + " callback=" + loadingCallback);
            BlurredMediaRequest imageRequest = new BlurredMediaRequest(ad.tracking, adStore.getImageFile(ad), imageView, displayWidth, displayHeight, isBlurred, loadingCallback);
            enqueueRequest(imageRequest);
        }

        public final void displayLinkFile(StatusAd ad, ImageView imageView, int width, int height, LoadCallback loadingCallback) {
            Log.i("StatusAdBitmapCache/displayLinkFile started for ad=" + ad + " imageView=" + imageView + " width=" + width + " height=" + height + " callback=" + loadingCallback);
            File linkImageFile = adStore.getLinkImageFile(ad);
            // With no link image file nothing is queued and the callback is never called.
            if (linkImageFile != null) {
                ResizeImageRequest resizeRequest = new ResizeImageRequest(ad.tracking, linkImageFile, imageView, width, height, loadingCallback);
                enqueueRequest(resizeRequest);
            }
        }

        public final void displayProfileImage(StatusAd ad, ImageView imageView, int size, float radius, LoadCallback loadingCallback) {
            Log.i("StatusAdBitmapCache/displayProfileImage started for ad=" + ad + " imageView=" + imageView + " size=" + size + " radius=" + radius + " callback=" + loadingCallback);
            // Keyed by the actor's fbid rather than the ad, so ads from one actor share the cached
            // entry 3/fbid, whatever size or radius a later call passes.
            RoundRectImageRequest imageRequest = new RoundRectImageRequest(ad.actor.fbid, adStore.getProfilePicFile(ad), imageView, size, radius, loadingCallback);
            enqueueRequest(imageRequest);
        }

        /**
         * A cache hit calls back at once on the caller's thread.
         */
        private void enqueueRequest(ImageRequest request) {
            // Attempt to get bitmap from cache. If present, return synchronously
            Log.i("StatusAdBitmapCache/displayMediaFile loading cache with key=" + request.key);
            Bitmap b = getCachedBitmap(request.key);
            if (b != null) {
                Log.i("StatusAdBitmapCache/LoaderThread success key=" + request.key + " imageView=" + request.viewRef.get());
                request.viewRef.get().setTag(request.key);
                request.callback.onLoaded(request.viewRef.get(), b);
                return;
            }
            // Tagging before queuing lets the posted result check that the view still wants this
            // key when the bitmap arrives.
            request.viewRef.get().setTag(request.key);
            // Then, attempt to get bitmap from filesystem / generate one.
            Log.i("StatusAdBitmapCache/displayMediaFile add to queue with key=" + request.key);
            // The add and the notify share the lock the loader waits on, so a loader waiting on an
            // empty queue is woken and the wakeup cannot fall between its check and its wait.
            synchronized (pendingQueue) {
                pendingQueue.add(request);
                pendingQueue.notify();
            }
            if (loaderThread == null) {
                Log.i("StatusAdBitmapCache/Loader starting LoaderThread");
                loaderThread = new LoaderThread(pendingQueue);
                loaderThread.start();
            }
        }
    }

    /**
     * Runs until interrupted or until stopRequested is seen at the top of a pass; a thread blocked
     * in wait sees the flag only after a request wakes it and is handled.
     */
    public final class LoaderThread extends Thread {

        public volatile boolean stopRequested;
        private final Queue<ImageRequest> queue;

        public LoaderThread(Queue<ImageRequest> queue) {
            super("StatusAdBitmapLoaderThread");
            Log.i("StatusAdBitmapCache/LoaderThread constructor");
            this.queue = queue;
        }

        @Override
        public final void run() {
            Process.setThreadPriority(10);
            try {
                do {
                    if (this.stopRequested) {
                        return;
                    }
                    ImageRequest request;
                    synchronized (this.queue) {
                        // Loops rather than waiting once, so a wakeup with nothing queued goes
                        // back to waiting.
                        while (this.queue.isEmpty()) {
                            Log.i("StatusAdBitmapCache/LoaderThread paused");
                            this.queue.wait();
                        }
                        // poll (vs remove) returns null vs throwing exception when empty
                        request = this.queue.poll();
                    }
                    if (request == null) {
                        continue;
                    }
                    Log.i("StatusAdBitmapCache/LoaderThread processImageToLoad start key=" + request.key);
                    // Checked again because an earlier request for the same key may have finished
                    // after this one was queued, e.g. two views asking for 1/tok before the first
                    // load completes.
                    Bitmap bitmap = AdBitmapCache.this.getCachedBitmap(request.key);
                    if (bitmap == null) {
                        // A null result is not cached, so a later request for the key tries the
                        // file again; the null still travels to the main thread to trigger
                        // onFailure.
                        bitmap = request.decode();
                        if (bitmap != null) {
                            Log.i("StatusAdBitmapCache/LoaderThread processImageToLoad cache-bitmap key=" + request.key);
                            synchronized (AdBitmapCache.this.bitmapCache) {
                                AdBitmapCache.this.bitmapCache.put(request.key, bitmap);
                            }
                        } else {
                            Log.e("StatusAdBitmapCache/LoaderThread processImageToLoad error decoding-returned-null key=" + request.key);
                        }
                    } else {
                        Log.i("StatusAdBitmapCache/LoaderThread processImageToLoad bitmap-already-cached key=" + request.key);
                    }
                    Bitmap decoded = bitmap;
                    AdBitmapCache.this.mainHandler.post(() -> {
                        // The view may have been collected or reused for another key by now
                        ImageView imageView = request.viewRef.get();
                        LoadCallback callback = request.callback;
                        if (imageView != null) {
                            // When the view was collected or now carries another key, neither
                            // onLoaded nor onFailure runs, and the bitmap stays only in the cache.
                            if (request.key.equals(imageView.getTag())) {
                                if (decoded != null) {
                                    Log.i("StatusAdBitmapCache/LoaderThread success key=" + request.key + " imageView=" + imageView);
                                    callback.onLoaded(imageView, decoded);
                                } else {
                                    Log.i("StatusAdBitmapCache/LoaderThread error bitmap-is-null key=" + request.key);
                                    callback.onFailure();
                                }
                            } else {
                                Log.i("StatusAdBitmapCache/LoaderThread error view-does-not-match-tag key=" + request.key + " imageView=" + imageView + " imageView-tag=" + imageView.getTag());
                            }
                        } else {
                            Log.i("StatusAdBitmapCache/LoaderThread error weak-reference key=" + request.key + " loadingCallback=" + callback);
                        }
                    });
                } while (!Thread.interrupted());
            } catch (InterruptedException e) {
                Log.i("StatusAdBitmapCache/LoaderThread stopped");
            }
        }
    }

    /**
     * Builds its bitmap with ContactPhotoManager.getRoundRectBitmap from the size, radius and
     * file; priority 3 becomes the 3/ key prefix.
     */
    final class RoundRectImageRequest extends ImageRequest {

        private final int size;
        private final float radius;

        public RoundRectImageRequest(String key, File file, ImageView imageView, int size, float radius, LoadCallback callback) {
            super(3, key, file, imageView, callback);
            this.size = size;
            this.radius = radius;
        }

        @Override
        public final Bitmap decode() {
            Log.i("StatusAdBitmapCache/generateBitmap processImageToLoad contact-photos-get-round-rect-bitmap key=" + key);
            return ContactPhotoManager.getRoundRectBitmap(size, radius, file);
        }
    }

    /**
     * Scales the link image through generateBitmap without blur; priority 4 gives keys like 4/tok.
     */
    final class ResizeImageRequest extends ImageRequest {

        private final int width;
        private final int height;

        public ResizeImageRequest(String key, File file, ImageView imageView, int width, int height, LoadCallback callback) {
            super(4, key, file, imageView, callback);
            this.width = width;
            this.height = height;
        }

        @Override
        public final Bitmap decode() {
            Log.i("StatusAdBitmapCache/generateBitmap processImageToLoad decode-and-resize key=" + key);
            return generateBitmap(file, width, height, false);
        }
    }

    final class BlurredMediaRequest extends ImageRequest {

        private final int width;
        private final int height;
        private final boolean blur;

        public BlurredMediaRequest(String key, File file, ImageView imageView, int width, int height, boolean blur, LoadCallback callback) {
            super(blur ? 2 : 1, key, file, imageView, callback);
            this.width = width;
            this.height = height;
            this.blur = blur;
        }

        @Override
        public final Bitmap decode() {
            Log.i("StatusAdBitmapCache/generateBitmap processImageToLoad decode-and-resize key=" + key);
            return generateBitmap(file, width, height, blur);
        }
    }

    /**
     * Base for queued loads: it holds the view only weakly, so a queued request does not keep a
     * dropped view alive, and its key prefix keeps request kinds that share an id in separate
     * cache entries.
     */
    abstract class ImageRequest {

        protected final WeakReference<ImageView> viewRef;
        protected final int priority;
        protected final String key;

        protected final File file;
        protected final LoadCallback callback;

        public ImageRequest(int priority, String key, File file, ImageView imageView, LoadCallback callback) {
            this.priority = priority;
            // E.g. priority 2 and key tok give 2/tok; this prefixed key is what is cached and set
            // as the view's tag.
            this.key = priority + "/" + key;
            this.file = file;
            this.viewRef = new WeakReference<>(imageView);
            this.callback = callback;
        }

        /**
         * Called on the loader thread; a null return becomes onFailure if the view still matches.
         */
        public abstract Bitmap decode();
    }
}
