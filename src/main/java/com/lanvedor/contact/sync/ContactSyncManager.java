/*
 * Builds contact sync requests and hands them to a shared sync queue, returning a future that the
 * session tracker registers under a fresh request id. The start methods enqueue with force set to
 * true and ignore the future. performSync enqueues with force false and blocks on the future.
 * forceFullSync wraps that blocking path in a wake lock held only for the call.
 * scheduleForcedDeltaSync moves a delta sync onto the background executor, and a single lazily
 * created instance wires in each collaborator's own singleton.
 */
package com.lanvedor.contact.sync;

import android.os.PowerManager;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.AppState;
import com.lanvedor.ContactInfoCache;
import com.lanvedor.SyncSettings;
import com.lanvedor.core.NetworkStateManager;
import com.lanvedor.core.SystemServices;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatStore;
import com.lanvedor.data.ContactStore;
import com.lanvedor.messaging.MessagingService;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.ResultFuture;

import java.util.concurrent.ExecutionException;

public class ContactSyncManager {
   public final SyncSettings syncSettings;
   private final BackgroundExecutor executor;
   public final MessagingService messagingService;
   public final ChatStore chatStore;
   public final ContactInfoCache contactInfoCache;
   public final BusinessProfileStore businessProfileStore;
   private final SystemServices systemServices;
   private final AppState appState;
   private final SyncRetryScheduler syncRetryScheduler;
   private final NetworkStateManager networkStateManager;
   public final ContactStore contactStore;
   private final SyncQueue syncQueue;
   private final SyncSessionTracker sessionTracker;
   public final SyncMetrics syncMetrics;
   /**
    * Volatile so that a thread skipping the lock in getInstance sees a fully constructed manager,
    * not a partly initialized one.
    */
   private static volatile ContactSyncManager instance;


   /**
    * The outer null check avoids locking once the instance exists; the inner check stops two
    * threads that both saw null from each building a manager.
    */
   public static ContactSyncManager getInstance() {
      if(instance == null) {
         synchronized(ContactSyncManager.class) {
            if(instance == null) {
               // AppState is read from a static field rather than a getter, so its value at this
               // first call is captured for the manager's lifetime.
               instance = new ContactSyncManager(SyncSettings.getInstance(), BackgroundExecutor.getInstance(), MessagingService.getInstance(), ChatStore.getInstance(), ContactInfoCache.getInstance(), BusinessProfileStore.getInstance(), SystemServices.getInstance(), AppState.instance, SyncRetryScheduler.getInstance(), NetworkStateManager.getInstance(), ContactStore.getInstance(), SyncQueue.getInstance(), SyncSessionTracker.getInstance(), SyncMetrics.getInstance());
            }
         }
      }

      return instance;
   }

   private ContactSyncManager(SyncSettings syncSettings, BackgroundExecutor executor, MessagingService messagingService, ChatStore chatStore, ContactInfoCache contactInfoCache, BusinessProfileStore businessProfileStore, SystemServices systemServices, AppState appState, SyncRetryScheduler syncRetryScheduler, NetworkStateManager networkStateManager, ContactStore contactStore, SyncQueue syncQueue, SyncSessionTracker sessionTracker, SyncMetrics syncMetrics) {
      this.syncSettings = syncSettings;
      this.executor = executor;
      this.messagingService = messagingService;
      this.chatStore = chatStore;
      this.contactInfoCache = contactInfoCache;
      this.businessProfileStore = businessProfileStore;
      this.systemServices = systemServices;
      this.appState = appState;
      this.syncRetryScheduler = syncRetryScheduler;
      this.networkStateManager = networkStateManager;
      this.contactStore = contactStore;
      this.syncQueue = syncQueue;
      this.sessionTracker = sessionTracker;
      this.syncMetrics = syncMetrics;
   }

   /**
    * Runs the sync synchronously through performSync so the wake lock covers the whole wait. The
    * returned SyncResult is discarded, and any exception is logged and swallowed, so callers get
    * no failure signal.
    */
   public final void forceFullSync(SyncType syncType, boolean forceContactsPageContactsSync, boolean forPlussFeatures, boolean resetSync, boolean forceSignificantResource, boolean notifyResults, boolean contactSyncMeOnly) {
      PowerManager pm = this.systemServices.getPowerManager();
      PowerManager.WakeLock wl = null;
      // Without a power manager the sync still runs, just with no wake lock.
      if(pm == null) {
         Log.w("contactsyncmethods/force-full-sync pm=null");
      } else {
         wl = StorageFormatter.createWakeLock(pm, 1, "fullsync");
      }

      try {
         if(wl != null) {
            wl.acquire();
            Log.i("contactsyncmethods/forcefullsync/wl/acquire");
         }

         // The five boolean parameters map in order onto SyncFlags; forceContactsPageContactsSync
         // goes to the builder instead.
         ContactSyncRequest.SyncFlags e = new ContactSyncRequest.SyncFlags(forPlussFeatures, resetSync, forceSignificantResource, notifyResults, contactSyncMeOnly);
         ContactSyncRequest.ContactSyncRequestBuilder requestBuilder = new ContactSyncRequest.ContactSyncRequestBuilder(syncType);
         requestBuilder.initialSync = true;
         requestBuilder.forceContactsPage = forceContactsPageContactsSync;
         requestBuilder.syncFlags = e;
         ContactSyncRequest request = requestBuilder.build();
         this.performSync(request);
      } catch (Exception ex) {
         Log.w("contactsyncmethods/forcefullsync/error", ex);
      } finally {
         // isHeld guards the release, so if acquire threw, the finally block skips release rather
         // than releasing a lock never taken.
         if(wl != null && wl.isHeld()) {
            wl.release();
            Log.i("contactsyncmethods/forcefullsync/wl/release");
         }

      }

   }

   /**
    * Queues a background full sync built from defaults with forceStorage set; it returns at once
    * and does not wait for the result.
    */
   public final void startFullSync() {
      SyncType type = SyncType.BACKGROUND_FULL;
      ContactSyncRequest.ContactSyncRequestBuilder requestBuilder = (new ContactSyncRequest.ContactSyncRequestBuilder(type)).applyDefaults();
      requestBuilder.forceStorage = true;
      ContactSyncRequest request = requestBuilder.build();
      this.enqueueSync(request, true);
   }

   /**
    * Does nothing when no account is configured; otherwise the executor task calls startDeltaSync,
    * not startDeltaSyncForced.
    */
   public final void scheduleForcedDeltaSync() {
      if(this.syncSettings.account != null) {
         this.executor.execute(new ForcedDeltaSyncTask(this));
      }
   }

   /**
    * Same as startDeltaSync except that initialSync is set after applyDefaults. The sync type is
    * picked from the app's background state at call time, so a call while backgrounded yields
    * BACKGROUND_DELTA.
    */
   public final void startDeltaSyncForced() {
      SyncType syncType = this.appState.isInBackground() ? SyncType.BACKGROUND_DELTA : SyncType.INTERACTIVE_DELTA;
      ContactSyncRequest.ContactSyncRequestBuilder builder = new ContactSyncRequest.ContactSyncRequestBuilder(syncType);
      builder.foregroundIfScheduled = true;
      builder.forceStorage = true;
      ContactSyncRequest.ContactSyncRequestBuilder requestBuilder = builder.applyDefaults();
      requestBuilder.initialSync = true;
      ContactSyncRequest request = requestBuilder.build();
      this.enqueueSync(request, true);
   }

   public final void startDeltaSync() {
      SyncType syncType = this.appState.isInBackground() ? SyncType.BACKGROUND_DELTA : SyncType.INTERACTIVE_DELTA;
      ContactSyncRequest.ContactSyncRequestBuilder requestBuilder = new ContactSyncRequest.ContactSyncRequestBuilder(syncType);
      requestBuilder.foregroundIfScheduled = true;
      requestBuilder.forceStorage = true;
      ContactSyncRequest request = requestBuilder.applyDefaults().build();
      this.enqueueSync(request, true);
   }

   /**
    * When the network is down it returns NETWORK_UNAVAILABLE without queuing anything; otherwise
    * the calling thread blocks until the queued request reports back.
    */
   public final SyncResult performSync(ContactSyncRequest request) {
      if(!this.networkStateManager.isNetworkAvailable()) {
         Log.i("ContactSyncMethods/network_unavailable");
         return SyncResult.NETWORK_UNAVAILABLE;
      } else {
         ResultFuture<SyncResult> future = this.enqueueSync(request, false);
         return awaitResult(future);
      }
   }

   /**
    * The future is registered under the new id before the request reaches the queue, so it is
    * already tracked once the queue can act on the request. The force flag travels on the request
    * through setRequestId.
    */
   public final ResultFuture<SyncResult> enqueueSync(ContactSyncRequest request, boolean force) {
      String requestId = this.sessionTracker.nextRequestId();
      ResultFuture<SyncResult> result = new ResultFuture<>();
      this.sessionTracker.register(requestId, result);
      request.setRequestId(requestId, force);
      this.syncQueue.enqueue(request);
      return result;
   }

   // Blocks until the queued sync reports its result; any failure to wait counts as FAILED.
   private static SyncResult awaitResult(ResultFuture<SyncResult> resultFuture) {
      SyncResult result;
      try {
         result = resultFuture.get();
      } catch (InterruptedException e) {
         result = SyncResult.FAILED;
      } catch (ExecutionException e) {
         result = SyncResult.FAILED;
      }

      return result;
   }
}
