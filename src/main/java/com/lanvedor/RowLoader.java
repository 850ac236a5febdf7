/*
 * Binds chat list rows away from the caller. Requests go into a deque, and a single background
 * thread, created on first use, takes them in arrival order, builds each row's bind result and
 * hands it to the executor as a RowLoadTask. The row's current binder is compared with the queued
 * one both before and after that step, so work for a rebound row is dropped. Rows their binder
 * already accepts are skipped, and immediate requests bind and run on the caller's thread.
 */
package com.lanvedor;

import android.view.View;

import java.util.concurrent.LinkedBlockingDeque;

public final class RowLoader {

    private final RequestQueue requestQueue = new RequestQueue();

    private final RowExecutor executor;

    RowLoaderThread loaderThread;

    RowLoader(RowExecutor executor) {
        this.executor = executor;
    }

    public final void enqueueRowLoad(View view,
            ConversationsFragment.RowBinder rowBinder,
            ConversationsFragment.ChatRow row,
            boolean immediate) {
        if (!rowBinder.accepts(row)) {
            if (immediate) {
                rowBinder.bind(row).run();
            } else {        
                RequestQueue queue = requestQueue;
                // Drop any pending request for the same view
                for (QueuedRow queued : queue.items) {
                    if (queued.view == view) {
                        queue.items.remove(queued);
                    }
                }
                queue = requestQueue;
                QueuedRow queued = new QueuedRow(view, rowBinder, row);
                // The request is added at the head while the thread takes from the tail, so
                // requests are served in arrival order.
                queue.items.addFirst(queued);
                // Only the first queued request starts the thread; later requests reuse it.
                if (loaderThread == null) {
                    loaderThread = new RowLoaderThread(executor, requestQueue);
                    loaderThread.start();
                }
            }
        }
    }

    static final class QueuedRow {
        final View view;

        final ConversationsFragment.RowBinder rowBinder;

        final ConversationsFragment.ChatRow row;

        private QueuedRow(View view,
                ConversationsFragment.RowBinder rowBinder,
                ConversationsFragment.ChatRow row) {
            this.view = view;
            this.rowBinder = rowBinder;
            this.row = row;
        }
    }

    /**
     * Wraps a blocking deque so the loader thread can wait for work. Removing items during the
     * for-each above is allowed because this deque's iterators are weakly consistent.
     */
    static final class RequestQueue {
        final LinkedBlockingDeque<QueuedRow> items = new LinkedBlockingDeque<>();

        private RequestQueue() {
        }
    }

    /**
     * Runs on the executor, carrying the bind result that was built on the loader thread.
     */
    final class RowLoadTask implements Runnable {

        private final RowLoaderThread loaderThread;

        private final ConversationsFragment.RowBinder rowBinder;

        private final ConversationsFragment.ChatRow row;

        private final Runnable callback;

        RowLoadTask(RowLoaderThread loaderThread,
                ConversationsFragment.RowBinder rowBinder,
                ConversationsFragment.ChatRow row,
                Runnable callback) {
            this.loaderThread = loaderThread;
            this.rowBinder = rowBinder;
            this.row = row;
            this.callback = callback;
        }

        @Override
        public final void run() {
            // Does nothing once the thread's running flag is set, the same flag that ends the
            // loader loop.
            if (loaderThread.running) {
                return;
            }
            // Only apply if the row has not been rebound in the meantime
            if (row.binder == rowBinder) {
                callback.run();
            }
        }
    }

    final class RowLoaderThread extends Thread {
        /**
         * Starts false. Setting it to true stops the loop at its next check and makes pending
         * RowLoadTasks return early.
         */
        public volatile boolean running;

        private final RowExecutor executor;

        private final RequestQueue requestQueue;


        RowLoaderThread(RowExecutor executor,
                RequestQueue requestQueue) {
            super("ConversationsListRowLoaderThread");
            this.executor = executor;
            this.requestQueue = requestQueue;
        }

        @Override
        public final void run() {
            // Priority 10 is Android's background thread priority, so row loading yields to UI
            // work.
            android.os.Process.setThreadPriority(10);
            while (!running) {
                try {
                    // Blocks until a request arrives; an interrupt ends the thread.
                    QueuedRow queued = requestQueue.items.takeLast();
                    if (queued != null) {
                        ConversationsFragment.RowBinder rowBinder = queued.rowBinder;
                        ConversationsFragment.ChatRow row = queued.row;
                        
                        // Skips rows rebound since they were queued before doing any bind work.
                        if (row.binder == rowBinder) {
                            executor.execute(new RowLoadTask(this, rowBinder, row, rowBinder.bind(row)));
                        }
                    }
                } catch (InterruptedException ignored) {
                    break;
                }
            }
        }
    }
}
