package com.lanvedor.core;

/**
 * Whether the phone is online, for screens that need the network.
 */
public final class ConnectivityHelper {
    private static volatile ConnectivityHelper instance;

    public static ConnectivityHelper getInstance() {
        if (instance == null) {
            synchronized (ConnectivityHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityHelper();
                }
            }
        }
        return instance;
    }

    /** True while the phone has no connection to the chat server. */
    public boolean isOffline() {
        return !com.lanvedor.NetworkState.getInstance().isConnected();
    }

    /** What a media download is told when the storage cannot take its file. */
    public interface StorageStateListener {
        void onReadOnlyMedia();

        void onNoMedia();

        void onWriteAccessRequired();

        void onWriteAccessDenied();
    }

    /** Whether media is kept on a removable card (else on the shared storage). */
    public static boolean hasMediaCard() {
        try {
            return android.os.Environment.isExternalStorageRemovable();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Whether a media file can be written into the folder now; when not, tells the listener why:
     * its storage is read-only, not there, or the folder cannot be written.
     */
    public boolean checkMediaStorage(java.io.File folder, StorageStateListener listener) {
        String state = android.os.Environment.getExternalStorageState(folder);
        if (android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            listener.onReadOnlyMedia();
            return false;
        }
        if (android.os.Environment.MEDIA_REMOVED.equals(state) || android.os.Environment.MEDIA_UNMOUNTED.equals(state)
                || android.os.Environment.MEDIA_BAD_REMOVAL.equals(state) || android.os.Environment.MEDIA_UNMOUNTABLE.equals(state)
                || android.os.Environment.MEDIA_NOFS.equals(state) || android.os.Environment.MEDIA_SHARED.equals(state)) {
            listener.onNoMedia();
            return false;
        }
        folder.mkdirs();
        if (!folder.canWrite()) {
            listener.onWriteAccessRequired();
            return false;
        }
        return true;
    }
}
