package com.lanvedor.backup;

import com.lanvedor.NetworkState;
import com.lanvedor.util.ListenerRegistry;

/**
 * Stands in for the cloud backup service of the chats, which can't be had here. A plain stand-in:
 * a backup sends nothing anywhere; it tells its observers that it started, its progress in
 * quarters and that it finished, or that it failed when the device is offline.
 */
public final class BackupService extends ListenerRegistry<BackupService.Observer> {
    private static volatile BackupService instance;
    private final NetworkState networkState;

    /** Told on a background thread how a backup goes. */
    public interface Observer {
        void onBackupStarted();

        void onBackupProgress(int percent);

        void onBackupFailed();

        void onBackupFinished();
    }

    public static BackupService getInstance() {
        if (instance == null) {
            synchronized (BackupService.class) {
                if (instance == null) {
                    instance = new BackupService(NetworkState.getInstance());
                }
            }
        }
        return instance;
    }

    private BackupService(NetworkState networkState) {
        this.networkState = networkState;
    }

    /** Runs one backup on its own thread. */
    public Thread start() {
        Thread thread = new Thread("backup") {
            @Override
            public void run() {
                for (Observer observer : listeners) {
                    observer.onBackupStarted();
                }
                if (!networkState.isConnected()) {
                    for (Observer observer : listeners) {
                        observer.onBackupFailed();
                    }
                    return;
                }
                for (int percent = 25; percent <= 100; percent += 25) {
                    for (Observer observer : listeners) {
                        observer.onBackupProgress(percent);
                    }
                }
                for (Observer observer : listeners) {
                    observer.onBackupFinished();
                }
            }
        };
        thread.start();
        return thread;
    }
}
