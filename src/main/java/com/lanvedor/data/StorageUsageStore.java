/*
 * Computes per-chat storage use from message rows and passes the results to registered listeners.
 * scan first gathers the distinct chat jids under the read lock and releases it. It then builds
 * each chat's model through computeMemoryModel, which takes the lock again for its own query,
 * sends one add event per chat, and ends with a complete event. updateMemoryModel forwards a
 * changed model, or a delete event when the chat has no messages left.
 */
package com.lanvedor.data;

import android.database.Cursor;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * What each chat keeps on the phone, counted from the message store. Listeners hear of each chat
 * a scan counts, of the scan's end, of chats left empty and of a chat's changed model.
 */
public final class StorageUsageStore {
    private static volatile StorageUsageStore instance;
    private final ConnectionProvider connectionProvider;
    /**
     * Read lock of the shared StorageContext lock. Holding it around each query keeps queries from
     * running while the write lock is held to replace the database file.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final JidFactory jidFactory;
    /**
     * Each dispatch loop iterates a snapshot of this list, so listeners added or removed during a
     * callback cause no ConcurrentModificationException and only take part from the next dispatch.
     */
    private final CopyOnWriteArrayList<StorageUsageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Callbacks run on the thread that calls scan or updateMemoryModel.
     */
    public interface StorageUsageListener {
        void onStorageAdded(StorageAddEvent event);

        void onStorageDeleted(StorageDeleteEvent event);

        void onMemoryModelChanged(Jid jid, ChatMemoryModel model);
    }

    /** A chat counted by a scan; the scan's last event has no chat and is marked complete. */
    public static final class StorageAddEvent {
        public final Jid jid;
        public final ChatMemoryModel model;
        public final boolean complete;

        StorageAddEvent(Jid jid, ChatMemoryModel model, boolean complete) {
            this.jid = jid;
            this.model = model;
            this.complete = complete;
        }
    }

    /** A chat that keeps nothing any more. */
    public static final class StorageDeleteEvent {
        public final Jid jid;

        StorageDeleteEvent(Jid jid) {
            this.jid = jid;
        }
    }

    /**
     * Private, so the only instance is the one getInstance builds with the shared StorageContext
     * and JidFactory.
     */
    private StorageUsageStore(StorageContext storageContext, JidFactory jidFactory) {
        this.connectionProvider = storageContext.connectionProvider;
        this.readLock = storageContext.lock.readLock();
        this.jidFactory = jidFactory;
    }

    public static StorageUsageStore getInstance() {
        if (instance == null) {
            synchronized (StorageUsageStore.class) {
                if (instance == null) {
                    instance = new StorageUsageStore(StorageContext.getInstance(), JidFactory.getInstance());
                }
            }
        }
        return instance;
    }

    public void addListener(StorageUsageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StorageUsageListener listener) {
        listeners.remove(listener);
    }

    /** Counts every chat of the message store, telling the listeners of each, then of the end. */
    public void scan() {
        // Jids are collected first and the lock is released before any model is computed, so
        // listener callbacks never run while this lock is held.
        List<Jid> chats = new ArrayList<>();
        readLock.lock();
        try {
            // Rows whose chat is stored as the string "-1" are left out of the scan.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT DISTINCT key_remote_jid FROM messages WHERE key_remote_jid<>?", new String[]{"-1"});
            try {
                while (cursor.moveToNext()) {
                    chats.add(jidFactory.fromString(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        for (Jid jid : chats) {
            ChatMemoryModel model = computeMemoryModel(jid);
            for (StorageUsageListener listener : listeners) {
                // Each listener receives its own event object.
                listener.onStorageAdded(new StorageAddEvent(jid, model, false));
            }
        }
        // This end marker is sent even when the store has no chats, so listeners always hear when
        // the scan is finished.
        for (StorageUsageListener listener : listeners) {
            listener.onStorageAdded(new StorageAddEvent(null, null, true));
        }
    }

    /**
     * Counts a chat's messages by media type (0 text, 1 image, 2 audio, 3 video, 4 contact, 5
     * location, 9 document, 13 GIF, 20 sticker) and sums the media sizes of each kind.
     */
    public ChatMemoryModel computeMemoryModel(Jid jid) {
        ChatMemoryModel model = new ChatMemoryModel();
        readLock.lock();
        try {
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT media_wa_type, COUNT(*), SUM(media_size) FROM messages WHERE key_remote_jid=? GROUP BY media_wa_type", new String[]{jid.rawString});
            try {
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(1);
                    long bytes = cursor.isNull(2) ? 0L : cursor.getLong(2);
                    // Every type adds to the total, including types the switch ignores. For
                    // example, 3 texts, 2 images of 100 and 50 bytes and one row of type 7 give 6
                    // messages, 3 texts, 2 images and 150 image bytes.
                    model.numberOfMessages += count;
                    switch (cursor.getInt(0)) {
                        case 0:
                            model.numberOfTexts += count;
                            break;
                        case 1:
                            model.numberOfImages += count;
                            model.mediaImageBytes += bytes;
                            break;
                        case 2:
                            model.numberOfAudios += count;
                            model.mediaAudioBytes += bytes;
                            break;
                        case 3:
                            model.numberOfVideos += count;
                            model.mediaVideoBytes += bytes;
                            break;
                        // Contacts and locations are only counted; their media sizes are never
                        // added to any byte total.
                        case 4:
                            model.numberOfContacts += count;
                            break;
                        case 5:
                            model.numberOfLocations += count;
                            break;
                        case 9:
                            model.numberOfDocuments += count;
                            model.mediaDocumentBytes += bytes;
                            break;
                        case 13:
                            model.numberOfGifs += count;
                            model.mediaGifBytes += bytes;
                            break;
                        case 20:
                            model.numberOfStickers += count;
                            model.mediaStickerBytes += bytes;
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        // Only the six media byte totals are summed, so text, contact, location and unlisted types
        // add nothing. In the example above, overallSize is 150.
        model.overallSize = model.mediaGifBytes + model.mediaAudioBytes + model.mediaImageBytes
                + model.mediaVideoBytes + model.mediaDocumentBytes + model.mediaStickerBytes;
        return model;
    }

    /** Tells the listeners of a chat's new model, or that the chat keeps no message any more. */
    public void updateMemoryModel(Jid jid, ChatMemoryModel model) {
        // A model with no messages produces a delete event instead of a model change, and the
        // model itself is not passed on.
        if (model.numberOfMessages == 0) {
            for (StorageUsageListener listener : listeners) {
                listener.onStorageDeleted(new StorageDeleteEvent(jid));
            }
            return;
        }
        for (StorageUsageListener listener : listeners) {
            listener.onMemoryModelChanged(jid, model);
        }
    }
}
