/*
 * Runs contact syncs on a single-thread executor, so at most one runs at a time, in the order they
 * were enqueued. For each request, run posts a start notice to the main thread and merges the
 * loaded contacts into the store. It then records the outcome in SyncMetrics, posts the end notice
 * with the changes, and finally completes the future that SyncSessionTracker holds under the
 * request's id. The store, the tracker and the metrics are all shared singletons.
 */
package com.lanvedor.contact.sync;

import android.os.Handler;
import android.os.Looper;

import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued contact syncs one after another on its own thread: reads the phone book through
 * ContactSyncContext's data source, takes it into the contact store, tells the listeners on the
 * main thread and hands the result to the request's future.
 */
public final class SyncQueue {
   private static volatile SyncQueue instance;
   /**
    * A single thread means enqueued syncs never overlap and run in the order enqueue was called.
    */
   private final ExecutorService worker = Executors.newSingleThreadExecutor();
   /**
    * All listener callbacks are posted through the main looper, never called on the worker thread.
    */
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
   private final SyncSessionTracker sessionTracker = SyncSessionTracker.getInstance();
   private final SyncMetrics syncMetrics = SyncMetrics.getInstance();

   public static SyncQueue getInstance() {
      if (instance == null) {
         synchronized (SyncQueue.class) {
            if (instance == null) {
               instance = new SyncQueue();
            }
         }
      }
      return instance;
   }

   public final void enqueue(ContactSyncRequest request) {
      worker.execute(new SyncRun(request));
   }

   final void run(ContactSyncRequest request) {
      // Posted before any work, on the same handler as the end notice, so listeners always see
      // start before the matching end.
      mainHandler.post(new SyncStartRunnable());
      SyncResult result;
      BusinessProfileStore.SyncChanges changes = null;
      try {
         // Only BACKGROUND_FULL asks for a full sync; every other type passes false.
         changes = contactStore.applySync(ContactSyncContext.instance.contactDataSource.loadContacts(), request.syncType.isFull());
         // Empty changes give UP_TO_DATE_UNCHANGED, anything else UP_TO_DATE_CHANGED, which is the
         // only result SyncMetrics counts as changed.
         result = changes.isEmpty() ? SyncResult.UP_TO_DATE_UNCHANGED : SyncResult.UP_TO_DATE_CHANGED;
      } catch (RuntimeException e) {
         Log.w("contactsync/failed", e);
         result = SyncResult.FAILED;
      }
      syncMetrics.record(result);
      // Changes are passed on only when notifyResults is set; null skips the per-contact notices
      // but still dispatches the sync end.
      mainHandler.post(new SyncEndRunnable(request.syncFlags.notifyResults ? changes : null));
      // Completed last, so a caller waiting on the future already sees the metrics updated, though
      // the main-thread notices may still be pending.
      sessionTracker.complete(request.requestId, result);
   }

   final class SyncRun implements Runnable {
      private final ContactSyncRequest request;

      SyncRun(ContactSyncRequest request) {
         this.request = request;
      }

      @Override
      public void run() {
         SyncQueue.this.run(request);
      }
   }

   static final class SyncStartRunnable implements Runnable {
      @Override
      public void run() {
         ContactSyncNotifier.instance.dispatchSyncStart();
      }
   }

   /** Tells the contact listeners what the sync changed, then the sync listeners that it ended. */
   static final class SyncEndRunnable implements Runnable {
      private final BusinessProfileStore.SyncChanges changes;

      SyncEndRunnable(BusinessProfileStore.SyncChanges changes) {
         this.changes = changes;
      }

      @Override
      public void run() {
         ContactChangeNotifier notifier = ContactChangeNotifier.instance;
         if (changes != null) {
            if (!changes.added.isEmpty()) {
               notifier.notifyContactsAdded(changes.added);
            }
            for (Jid jid : changes.changed) {
               notifier.notifyContactChanged(jid);
            }
            for (Jid jid : changes.deleted) {
               notifier.notifyContactDeleted(jid);
            }
         }
         ContactSyncNotifier.instance.dispatchSyncEnd();
      }
   }
}
