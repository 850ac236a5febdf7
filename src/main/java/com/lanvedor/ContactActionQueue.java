package com.lanvedor;

/**
 * Runs the contact changes that the web client asks for, one after another.
 */
public final class ContactActionQueue {
    private static volatile ContactActionQueue instance;

    public static ContactActionQueue getInstance() {
        if (instance == null) {
            synchronized (ContactActionQueue.class) {
                if (instance == null) {
                    instance = new ContactActionQueue();
                }
            }
        }
        return instance;
    }

    private final java.util.concurrent.Executor executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    public void enqueue(Runnable action) {
        executor.execute(action);
    }
}
