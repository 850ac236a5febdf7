/*
 * Ties each sync request to the caller waiting on it. nextRequestId hands out an id, register
 * stores the caller's future under it, and complete, called by SyncQueue when the sync ends,
 * removes that future and completes it.
 */
package com.lanvedor.contact.sync;

import com.lanvedor.util.ResultFuture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each queued sync an id and keeps the future its result is handed to.
 */
public final class SyncSessionTracker {
   private static volatile SyncSessionTracker instance;
   private final AtomicInteger nextId = new AtomicInteger();
   private final Map<String, ResultFuture<SyncResult>> pending = new ConcurrentHashMap<>();

   public static SyncSessionTracker getInstance() {
      if (instance == null) {
         synchronized (SyncSessionTracker.class) {
            if (instance == null) {
               instance = new SyncSessionTracker();
            }
         }
      }
      return instance;
   }

   public final String nextRequestId() {
      // Example: the first call returns "sync_1" and the next "sync_2"; the atomic counter keeps
      // ids unique across threads.
      return "sync_" + nextId.incrementAndGet();
   }

   public final void register(String requestId, ResultFuture<SyncResult> future) {
      pending.put(requestId, future);
   }

   final void complete(String requestId, SyncResult result) {
      // Removing makes completion one-shot: a repeated or never-registered id finds no future and
      // is ignored, so register must happen before the sync finishes.
      ResultFuture<SyncResult> future = pending.remove(requestId);
      if (future != null) {
         future.complete(result);
      }
   }
}
