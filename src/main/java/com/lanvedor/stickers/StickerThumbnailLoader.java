/*
 * Keeps the recent-sticker list in memory behind a synchronized add and getAll. A volatile version
 * counter rises on each add, so a reader can tell without locking whether its copy is still
 * current.
 */
package com.lanvedor.stickers;

import com.lanvedor.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The recently sent stickers, newest first, at most 24; a sticker sent again moves to the front.
 * Changed on its executor; the version tells a page whether it shows the latest list.
 */
public final class StickerThumbnailLoader {
    private static final int MAX_RECENTS = 24;
    private static volatile StickerThumbnailLoader instance;
    public final Executor executor;
    private final LinkedList<Sticker> recents = new LinkedList<>();
    private volatile int version;

    StickerThumbnailLoader(Executor executor) {
        this.executor = executor;
    }

    public static StickerThumbnailLoader getInstance() {
        if (instance == null) {
            synchronized (StickerThumbnailLoader.class) {
                if (instance == null) {
                    instance = new StickerThumbnailLoader(BackgroundExecutor.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized void add(Sticker sticker) {
        Iterator<Sticker> iterator = recents.iterator();
        while (iterator.hasNext()) {
            // Every entry with the same hash is removed before the sticker goes to the front.
            // Example: sending again the sticker at index 5 moves it to index 0, and the size
            // stays the same.
            if (iterator.next().fileHash.equals(sticker.fileHash)) {
                iterator.remove();
            }
        }
        recents.addFirst(sticker);
        // Trims from the oldest end: adding a 25th distinct sticker drops the one that was last.
        while (recents.size() > MAX_RECENTS) {
            recents.removeLast();
        }
        // The increment happens under the lock, so no count is lost, though reads of version take
        // no lock.
        version++;
    }

    public synchronized List<Sticker> getAll() {
        // Returns a copy, so a caller can iterate it while another thread runs add.
        return new ArrayList<>(recents);
    }

    /**
     * Not synchronized; volatile makes the count from the latest finished add visible.
     */
    public int getVersion() {
        return version;
    }
}
