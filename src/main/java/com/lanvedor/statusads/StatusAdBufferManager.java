package com.lanvedor.statusads;

import android.os.Handler;
import android.os.Looper;

import com.lanvedor.core.Clock;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the status ads the server sent: an ad waits in pendingAds until its files (media, actor
 * picture, link image) are downloaded into the ad file folder, then moves to readyAds, and the ad
 * listeners hear of it on the main thread. Ads past their expiry time are dropped.
 */
public class StatusAdBufferManager {
    public static volatile StatusAdBufferManager instance;

    final Clock clock;
    final BackgroundExecutor executor;
    final AdListeners listeners;
    final AdRepository repository;
    final AdFileManager fileManager;
    final AdPreferences preferences;
    final StatusAdTracker tracker;
    final StatusAdPolicyRequester policyRequester;
    final StatusAdLogger logger = StatusAdLogger.getInstance();
    final Handler handler = new Handler(Looper.getMainLooper());
    final BufferState state = new BufferState();
    final AtomicBoolean stopped = new AtomicBoolean();
    final AtomicBoolean bufferTaskStarted = new AtomicBoolean();
    final AtomicBoolean ready = new AtomicBoolean();
    final AtomicBoolean policyFetchStarted = new AtomicBoolean();
    /** The ads whose files are being downloaded. */
    final Set<StatusAd> downloading = new LinkedHashSet<>();
    int statusSlot;
    int mediaSlot;
    volatile boolean bufferEnabled;
    volatile boolean downloadEnabled;
    volatile boolean adsAvailable;

    public StatusAdBufferManager(Clock clock, BackgroundExecutor executor, AdListeners listeners, AdRepository repository, AdFileManager fileManager, AdPreferences preferences, StatusAdTracker tracker, StatusAdPolicyRequester policyRequester) {
        this.clock = clock;
        this.executor = executor;
        this.listeners = listeners;
        this.repository = repository;
        this.fileManager = fileManager;
        this.preferences = preferences;
        this.tracker = tracker;
        this.policyRequester = policyRequester;
    }

    /** Whether the server's last answer had ads to show. */
    static void setAdsAvailable(StatusAdBufferManager manager, boolean available) {
        manager.adsAvailable = available;
    }

    /** The ads whose files are all here, in the order they came. */
    public final List<StatusAd> getReadyAds() {
        synchronized (state) {
            return new ArrayList<>(state.readyAds);
        }
    }

    /** The ads still waiting for their files. */
    public final List<StatusAd> getPendingAds() {
        synchronized (state) {
            return new ArrayList<>(state.pendingAds);
        }
    }

    /** New ads from the server join the buffer; each buffered ad is announced on the main thread. */
    final void addAds(List<StatusAd> ads) {
        long now = clock.currentTimeMillis();
        for (StatusAd ad : ads) {
            if (ad.expiryTime <= now) {
                logger.logAdInvalidated(ad, "expired");
                continue;
            }
            boolean added;
            synchronized (state) {
                added = fileManager.isMediaCached(ad) ? state.readyAds.add(ad) : state.pendingAds.add(ad);
            }
            if (added) {
                handler.post(new AddBufferedAdRunnable(state, ad));
            }
        }
        if (downloadEnabled) {
            prefetchMedia();
        }
    }

    /** Drops the ads that expired by now. */
    final void refresh(long now) {
        List<StatusAd> expired = new ArrayList<>();
        synchronized (state) {
            for (StatusAd ad : state.pendingAds) {
                if (ad.expiryTime <= now) {
                    expired.add(ad);
                }
            }
            for (StatusAd ad : state.readyAds) {
                if (ad.expiryTime <= now) {
                    expired.add(ad);
                }
            }
        }
        for (StatusAd ad : expired) {
            new RemoveAdRunnable(this, ad).run();
        }
    }

    /** Takes the display slots of the policy kept in the preferences. */
    final void usePolicyFromCache() {
        StatusAdConfig policy = preferences.getPolicy();
        statusSlot = policy.displayMinStatuses;
        mediaSlot = policy.displayMinMedia;
    }

    /** Drops the expired ads, then fetches the files of the pending ones when downloads are on. */
    final void fillBuffer() {
        refresh(clock.currentTimeMillis());
        if (downloadEnabled) {
            prefetchMedia();
        }
    }

    final void refill() {
        if (bufferEnabled) {
            fillBuffer();
        }
    }

    /** Starts a download for each pending ad that has none running. */
    final void prefetchMedia() {
        List<StatusAd> toFetch = new ArrayList<>();
        synchronized (state) {
            for (StatusAd ad : state.pendingAds) {
                if (downloading.add(ad)) {
                    toFetch.add(ad);
                }
            }
        }
        for (StatusAd ad : toFetch) {
            executor.execute(new AdDownloader(this, ad));
        }
    }

    final void onDownloadFinished() {
        Log.i("StatusAdBufferManager/onDownloadFinished");
    }

    final void onAdReady(StatusAd ad) {
        Log.i("StatusAdBufferManager/onAdReady ad=" + ad.id);
        listeners.dispatchAd(ad);
    }

    final void onAdRemoved(StatusAd ad) {
        Log.i("StatusAdBufferManager/onAdRemoved ad=" + ad.id);
        boolean empty;
        synchronized (state) {
            empty = state.readyAds.isEmpty();
        }
        if (empty) {
            listeners.dispatchClear();
        }
    }

    final void onRequestFailed() {
        Log.w("StatusAdBufferManager/onRequestFailed");
        policyFetchStarted.set(false);
    }

    final void onSettingsChanged() {
        usePolicyFromCache();
        refresh(clock.currentTimeMillis());
    }

    /** Loads the stored ads into the buffer once at the start of buffering. */
    final class BufferTask implements Runnable {
        @Override
        public void run() {
            fileManager.deleteStaleFiles();
            addAds(repository.getAllAds());
            ready.set(true);
        }
    }

    /** The two sets of buffered ads, guarded by this object's lock. */
    final class BufferState {
        final Set<StatusAd> pendingAds = new LinkedHashSet<>();
        final Set<StatusAd> readyAds = new LinkedHashSet<>();
        final StatusAdBufferManager manager = StatusAdBufferManager.this;
    }

    /** Tells the listeners that the buffer changed around this ad. */
    final class BufferedAdAction implements Runnable {
        final StatusAd ad;

        BufferedAdAction(StatusAd ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            listeners.dispatchAd(ad);
        }
    }

    /** Downloads one ad's files into the ad file folder. */
    static final class AdDownloader implements Runnable {
        final StatusAdBufferManager manager;
        final StatusAd ad;

        AdDownloader(StatusAdBufferManager manager, StatusAd ad) {
            this.manager = manager;
            this.ad = ad;
        }

        @Override
        public void run() {
            AdDownloadCallback callback = new AdDownloadCallback(this);
            AdFileManager files = manager.fileManager;
            try {
                download(ad.media.url, files.getImageFile(ad));
                download(ad.actor.photoUrl, files.getProfilePicFile(ad));
                File linkImage = files.getLinkImageFile(ad);
                if (linkImage != null) {
                    download(((LinkStatusAd) ad).linkImageUrl, linkImage);
                }
            } catch (IOException e) {
                Log.w("StatusAdBufferManager/download failed ad=" + ad.id + " " + e);
                synchronized (manager.state) {
                    manager.downloading.remove(ad);
                }
                callback.onDownloadError();
                return;
            }
            synchronized (manager.state) {
                manager.downloading.remove(ad);
            }
            callback.onDownloadComplete(ad);
        }

        private static void download(String url, File target) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("http " + connection.getResponseCode() + " for " + url);
                }
                File partial = new File(target.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (!partial.renameTo(target)) {
                    throw new IOException("cannot keep " + target);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
