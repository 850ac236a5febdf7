/*
 * Process-wide entry point for sticker pack changes. deletePack hands a DeletePackTask to the
 * repository's executor. That task removes the pack from disk, then posts a DeletedTask to the
 * main looper, where notifyPackDeleted calls onPackDeleted on each listener. onStoreOpened instead
 * notifies listeners at once on the calling thread. Listeners are kept in a copy-on-write list, so
 * a listener can add or remove itself during a notification loop without breaking the iteration.
 */
package com.lanvedor.stickers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Changes the installed sticker packs and tells the pack listeners, on the main thread, what
 * changed.
 */
public final class StickerManager {
    /**
     * volatile makes the double-checked lock in getInstance hand out only a fully built manager.
     */
    private static volatile StickerManager instance;
    private final StickerRepository repository;
    private final CopyOnWriteArrayList<PackListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper when the manager is built, so posts from the executor thread run on
     * the main thread whichever thread created the manager.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    StickerManager(StickerRepository repository) {
        this.repository = repository;
    }

    public static StickerManager getInstance() {
        // The unlocked check skips the lock once the manager exists; the second check inside the
        // lock keeps two racing callers from building two managers.
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager(StickerRepository.getInstance());
                }
            }
        }
        return instance;
    }

    public void addListener(PackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PackListener listener) {
        listeners.remove(listener);
    }

    /** The store shows the packs as they are now, so the pickers load the list again. */
    public void onStoreOpened() {
        for (PackListener listener : listeners) {
            listener.onPackListChanged();
        }
    }

    /** Deletes an installed pack off the main thread, then tells the listeners. */
    public void deletePack(final String packId) {
        // Returns at once: the disk removal and the notification come later, in that order.
        repository.executor.execute(new DeletePackTask(this, packId));
    }

    void notifyPackDeleted(String packId) {
        for (PackListener listener : listeners) {
            listener.onPackDeleted(packId);
        }
    }

    static final class DeletePackTask implements Runnable {
        private final StickerManager manager;
        private final String packId;

        DeletePackTask(StickerManager manager, String packId) {
            this.manager = manager;
            this.packId = packId;
        }

        @Override
        public void run() {
            // Runs on the executor's thread, so the file work stays off the caller's thread.
            manager.repository.deletePack(packId);
            // Posting back means onPackDeleted always runs on the main thread, and only after the
            // repository's delete has returned.
            manager.mainHandler.post(new DeletedTask(manager, packId));
        }
    }

    static final class DeletedTask implements Runnable {
        private final StickerManager manager;
        private final String packId;

        DeletedTask(StickerManager manager, String packId) {
            this.manager = manager;
            this.packId = packId;
        }

        @Override
        public void run() {
            manager.notifyPackDeleted(packId);
        }
    }
}
