/*
 * Builds an immutable sync request in two steps. A ContactSyncRequestBuilder is fixed to a
 * SyncType, the caller sets its public flags, and build() copies them into the request, filling in
 * default SyncFlags if none were set. The request id and the force flag come afterwards through
 * setRequestId. SyncQueue.run reports the sync's result to SyncSessionTracker under that id, so
 * the id must be set before the request runs.
 */
package com.lanvedor.contact.sync;

/**
 * One queued contact sync: its type, its flags and the id under which its result is reported.
 */
public final class ContactSyncRequest {
   public final SyncType syncType;
   public final boolean initialSync;
   public final boolean forceContactsPage;
   public final boolean foregroundIfScheduled;
   public final boolean forceStorage;
   public final SyncFlags syncFlags;
   /**
    * Package-private and mutable, unlike the public fields above; only setRequestId assigns these
    * two.
    */
   String requestId;
   boolean force;

   /**
    * Only build() calls this in the shown code, so syncFlags has already been defaulted when it
    * arrives here.
    */
   ContactSyncRequest(ContactSyncRequestBuilder builder) {
      this.syncType = builder.syncType;
      this.initialSync = builder.initialSync;
      this.forceContactsPage = builder.forceContactsPage;
      this.foregroundIfScheduled = builder.foregroundIfScheduled;
      this.forceStorage = builder.forceStorage;
      this.syncFlags = builder.syncFlags;
   }

   /**
    * Must run before the request is enqueued, because SyncQueue.run completes the future that was
    * registered under requestId.
    */
   public final void setRequestId(String requestId, boolean force) {
      this.requestId = requestId;
      this.force = force;
   }

   /** The optional parts of a sync. */
   public static final class SyncFlags {
      public final boolean forPlussFeatures;
      public final boolean resetSync;
      public final boolean forceSignificantResource;
      public final boolean notifyResults;
      public final boolean contactSyncMeOnly;

      public SyncFlags(boolean forPlussFeatures, boolean resetSync, boolean forceSignificantResource, boolean notifyResults, boolean contactSyncMeOnly) {
         this.forPlussFeatures = forPlussFeatures;
         this.resetSync = resetSync;
         this.forceSignificantResource = forceSignificantResource;
         this.notifyResults = notifyResults;
         this.contactSyncMeOnly = contactSyncMeOnly;
      }
   }

   /**
    * syncType is fixed when the builder is made; every other field starts false or null until the
    * caller sets it.
    */
   public static final class ContactSyncRequestBuilder {
      final SyncType syncType;
      public boolean initialSync;
      public boolean forceContactsPage;
      public boolean foregroundIfScheduled;
      public boolean forceStorage;
      public SyncFlags syncFlags;

      public ContactSyncRequestBuilder(SyncType syncType) {
         this.syncType = syncType;
      }

      /** A plain sync: not the first one, results told to the listeners. */
      public final ContactSyncRequestBuilder applyDefaults() {
         this.initialSync = false;
         // Same flags as the fallback in build(): only notifyResults is true, so SyncQueue hands
         // the sync's changes to the contact listeners.
         this.syncFlags = new SyncFlags(false, false, false, true, false);
         return this;
      }

      public final ContactSyncRequest build() {
         // Because of this, build() never yields a request with null syncFlags, which matters
         // since SyncQueue.run reads syncFlags.notifyResults without a check.
         if (this.syncFlags == null) {
            this.syncFlags = new SyncFlags(false, false, false, true, false);
         }
         return new ContactSyncRequest(this);
      }
   }
}
