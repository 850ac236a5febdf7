/*
 * Controls when a status ad may be inserted between statuses and drives the shared
 * StatusAdBufferManager. applyViewPolicy copies slot values into the buffer manager and starts its
 * background task. updateAdState turns adsAllowed, adsOverride and the cached displayState into
 * buffering and download switches. shouldInsertAdBeforeNextStatus compares the current session's
 * counters with thresholds stored in preferences. refreshDisplayState must run before
 * updateAdState for settings changes to take effect, and callers must assign session before an ad
 * can be inserted.
 */
package com.lanvedor.statusads;

import android.os.Message;

import com.lanvedor.core.Clock;
import com.lanvedor.data.StatusInfo;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageClient;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Log;

import java.util.HashSet;
import java.util.Set;

public class StatusAdSessionManager {
   public final AdPreferences prefs;
   private int displayState;
   public final Clock core;
   private final StatusAdSettings displayGate;
   private static volatile StatusAdSessionManager instance;
   public final StatusAdBufferManager bufferManager;
   public boolean adsAllowed;
   public boolean adsOverride;
   public ViewPolicy viewPolicy;
   public StatusAdSessionManager.StatusViewerSession session;

   /**
    * Creates the StatusAdBufferManager singleton here if it does not exist yet, under its own
    * lock, so this manager and other users of that field share one buffer manager.
    */
   public static StatusAdSessionManager getInstance() {
      if(instance == null) {
         synchronized(StatusAdSessionManager.class) {
            if(instance == null) {
               Clock clock = Clock.getInstance();
               AdPreferences preferences = AdPreferences.getInstance();
               StatusAdSettings settings = StatusAdSettings.getInstance();
               if(StatusAdBufferManager.instance == null) {
                  synchronized(StatusAdBufferManager.class) {
                     if(StatusAdBufferManager.instance == null) {
                        StatusAdBufferManager.instance = new StatusAdBufferManager(Clock.getInstance(), BackgroundExecutor.getInstance(), AdListeners.getInstance(), AdRepository.getInstance(), AdFileManager.getInstance(), AdPreferences.getInstance(), StatusAdTracker.getInstance(), StatusAdPolicyRequester.getInstance());
                     }
                  }
               }
               instance = new StatusAdSessionManager(clock, preferences, settings, StatusAdBufferManager.instance);
            }
         }
      }

      return instance;
   }

   private StatusAdSessionManager(Clock clock, AdPreferences preferences, StatusAdSettings settings, StatusAdBufferManager bufferManager) {
      this.core = clock;
      this.prefs = preferences;
      this.displayGate = settings;
      this.bufferManager = bufferManager;
   }

   /**
    * Applies the new slots and refreshes the buffer at the current time.
    * bufferTaskStarted.getAndSet(true) ensures at most one BufferTask is ever submitted, and none
    * once the manager is stopped.
    */
   public void applyViewPolicy(ViewPolicy policy) {
      StatusAdBufferManager manager = this.bufferManager;
      int statusSlot = policy.statusSlot;
      int mediaSlot = policy.mediaSlot;
      manager.statusSlot = statusSlot;
      manager.mediaSlot = mediaSlot;
      manager.refresh(manager.clock.currentTimeMillis());
      if(!manager.stopped.get() && !manager.bufferTaskStarted.getAndSet(true)) {
         manager.executor.execute(manager.new BufferTask());
      }
   }

   /**
    * Checks run in order, and the first one that fails logs its reason and returns false. The
    * preference defaults require 3 distinct statuses and 3 media in the session, plus 4 statuses
    * and 4 media since the last ad. For example, with 5 statuses but 2 media seen, the media check
    * returns false.
    */
   public boolean shouldInsertAdBeforeNextStatus(StatusAd statusAd, StatusInfo nextStatus) {
      if(!this.displayGate.isFeatureEnabled()) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; display not allowed");
         return false;
      } else if(statusAd == null) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; statusAdInfo is null");
         return false;
      } else if(nextStatus == null) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; nextStatusInfo is null");
         return false;
      } else if(this.session == null) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; statusViewerSessionInfo is null");
         return false;
      } else if(this.session.statusesSeen.contains(nextStatus.getJid())) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; nextStatusInfo already seen in session");
         return false;
      } else if(this.session.statusesSeen.size() < this.prefs.getPreferences().getInt("view_slot", 3)) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; statuses seen in session < getPolicyDisplayMinStatusesViewedInSession()");
         return false;
      } else if(this.session.mediaSeen.size() < this.prefs.getPreferences().getInt("view_media", 3)) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; media seen in session < getPolicyDisplayMinMediaViewedInSession()");
         return false;
      } else if(this.prefs.getPreferences().getLong("statuses_seen_since_last_ad", 0L) < this.prefs.getPreferences().getInt("view_slot_total", 4)) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; getStatusesSeenSinceLastAd() < getPolicyDisplayMinStatusesSinceLastAdShow()");
         return false;
      } else if(this.prefs.getPreferences().getLong("media_seen_since_last_ad", 0L) < this.prefs.getPreferences().getInt("view_media_total", 4)) {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus skipping; getMediaSeenSinceLastAd() < getPolicyDisplayMinMediaSinceLastAdShow()");
         return false;
      } else {
         Log.i("StatusAdSessionManager/shouldInsertAdBeforeNextStatus returned true");
         return true;
      }
   }

   public int getStatusesViewedInSession() {
      return this.session != null?this.session.statusesSeen.size():0;
   }

   public int getMediaViewedInSession() {
      return this.session != null?this.session.mediaSeen.size():0;
   }

   /**
    * Buffering is on when the override is set and displayState is non-zero, or when ads are
    * allowed and displayState is 1 or 2. Media download uses the same rule but allows only state
    * 1. For example, with ads allowed and state 2, the buffer is filled but media is not
    * prefetched.
    */
   public void updateAdState() {
      boolean notAllowed = false;
      boolean enabled;
      if(this.adsOverride) {
         enabled = this.displayState != 0;
      } else {
         enabled = this.adsAllowed && (this.displayState == 2 || this.displayState == 1);
      }

      StatusAdBufferManager manager = this.bufferManager;
      manager.bufferEnabled = enabled;
      if(manager.bufferEnabled) {
         // The policy fetch is attempted at most once per buffer manager, because
         // policyFetchStarted is set the first time. It also waits until the manager reports
         // ready.
         if(manager.ready.get() && manager.bufferEnabled && !manager.policyFetchStarted.getAndSet(true)) {
            // With no stored request timestamp the default of 0 makes the elapsed time large, so
            // the first check fetches. A request 3,600,000 ms (one hour) ago gives 3600 s, which
            // is under a day, so the cached policy is used instead.
            long elapsed = manager.clock.currentTimeMillis() - manager.preferences.getPreferences().getLong("policy_request_timestamp_ms", 0L);
            boolean shouldFetch;
            // at most one policy request per day
            if(elapsed < 86400000L) {
               Log.i("StatusAdBufferManager/fetchAdPolicy skipping; min gap time between requests=86400 ; actual=" + elapsed / 1000L);
               shouldFetch = false;
            } else {
               shouldFetch = true;
            }

            if(shouldFetch) {
               StatusAdPolicyRequester requester = manager.policyRequester;
               requester.callback = manager;
               String name = requester.accountProvider.getAccount().name;
               MessageClient client = requester.messageClient;
               // When the client is not connected, no request is sent and the cached policy is not
               // applied either.
               if(client.connectionState.connected) {
                  Log.i("app/send-status-ads-policy-request");
                  MessageTransport transport = client.transport;
                  Message message = Message.obtain(null, 0, 202, 0);
                  // The account name travels in the message's data bundle under the key "name".
                  message.getData().putString("name", name);
                  transport.send(message);
               }
            } else {
               manager.usePolicyFromCache();
            }
         }

         // Runs whenever buffering is enabled, whether or not a policy fetch was attempted.
         manager.fillBuffer();
      }

      if(this.adsOverride) {
         enabled = this.displayState != 0;
      } else {
         enabled = notAllowed;
         if(this.adsAllowed) {
            if(this.displayState == 1) {
               enabled = true;
            } else {
               enabled = false;
            }
         }
      }

      manager = this.bufferManager;
      manager.downloadEnabled = enabled;
      if(manager.downloadEnabled) {
         manager.prefetchMedia();
      }
   }

   /**
    * Caches the settings value. updateAdState reads only this cached copy, so a settings change
    * has no effect until this runs again.
    */
   public void refreshDisplayState() {
      this.displayState = this.displayGate.getDisplayLimit();
   }

   /**
    * Counts the distinct media keys and status authors viewed in one session. Because these are
    * sets, viewing the same item twice counts once.
    */
   public static final class StatusViewerSession extends ViewPolicy {
      public final Set<ProtocolMessage.MessageKey> mediaSeen = new HashSet<>();
      public final Set<Jid> statusesSeen = new HashSet<>();

      public StatusViewerSession(int statusSlot, int mediaSlot) {
         super(statusSlot, mediaSlot);
      }
   }

   /**
    * Carries the status slot and media slot values that applyViewPolicy copies into the buffer
    * manager.
    */
   public static class ViewPolicy {
      final int mediaSlot;
      final int statusSlot;

      public ViewPolicy(int statusSlot, int mediaSlot) {
         this.statusSlot = statusSlot;
         this.mediaSlot = mediaSlot;
      }
   }
}
