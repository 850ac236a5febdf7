/*
 * Receives ad-related messages from the message client and turns them into database rows,
 * preference writes, analytics events and calls on the ad buffer. A delivery message carries a
 * list of ads: each is screened and stored with its actor in one transaction, and the kept ones go
 * to the buffer with a flag for whether any arrived. Other message types mark ads unavailable,
 * report a failed request, log a malformed ad, or replace the stored policy and acknowledge its
 * stanza. Until setBufferManager attaches a buffer, only storage, preferences and logging happen.
 */
package com.lanvedor.statusads;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lanvedor.StanzaAcknowledger;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;
import com.lanvedor.messaging.MessageClient;
import com.lanvedor.messaging.MessageListener;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.util.Log;
import com.lanvedor.util.Checks;

import java.util.ArrayList;
import java.util.List;

public class AdMessageHandler implements MessageListener {

    /**
     * Double-checked lazy singleton: the volatile field lets the unlocked first check see a fully
     * built instance.
     */
    private static volatile AdMessageHandler instance;
    final AppContextHolder core;
    final Clock clock;
    final MessageClient messageSender;
    StatusAdBufferManager bufferManager;
    /**
     * Set to the same object as bufferManager by setBufferManager; the delivery and availability
     * branches use this field, and the failure and policy branches use the other.
     */
    StatusAdBufferManager listener;
    public String lastError = null;
    final AdPreferences preferences;
    private final StanzaAcknowledger stanzaStore;
    private final AdRepository adDatabase;
    private final AdFileManager adRepository;
    final StatusAdLogger analytics;

    public static AdMessageHandler getInstance() {
        if (instance == null) {
            synchronized (AdMessageHandler.class) {
                if (instance == null) {
                    instance = new AdMessageHandler(
                            AppContextHolder.INSTANCE,
                            Clock.getInstance(),
                            MessageClient.getInstance(),
                            StanzaAcknowledger.getInstance(),
                            AdRepository.getInstance(),
                            AdFileManager.getInstance(),
                            AdPreferences.getInstance(),
                            StatusAdLogger.getInstance()
                    );
                }
            }
        }
        return instance;
    }

    private AdMessageHandler(AppContextHolder core, Clock clock, MessageClient messageSender, StanzaAcknowledger stanzaStore, AdRepository storeDbHelper, AdFileManager adRepository, AdPreferences preferences, StatusAdLogger analytics) {
        this.core = core;
        this.clock = clock;
        this.messageSender = messageSender;
        this.stanzaStore = stanzaStore;
        this.adDatabase = storeDbHelper;
        this.adRepository = adRepository;
        this.preferences = preferences;
        this.analytics = analytics;
    }

    @Override
    public final boolean handleMessage(int i, Message message) {
        // Delivery: message.obj is an untyped List whose elements are cast to StatusAd one at a
        // time.
        if (i == 184) {
            List statusAds = (List) message.obj;
            if (statusAds != null) {
                statusAds.size();
            }
            ArrayList<StatusAd> ads = new ArrayList<>();
            if (statusAds != null && !statusAds.isEmpty()) {
                for (StatusAd ad : (List<StatusAd>) statusAds) {
                    boolean storeAd = true;
                    // Only link ads are screened; any other ad is always stored and delivered.
                    if ((ad instanceof LinkStatusAd)) {
                        LinkStatusAd linkStatusAd = (LinkStatusAd) ad;
                        // An ad with a store link but no deep link is dropped as already_installed
                        // when its package is on the device. The install check is only made in
                        // that case, and a link ad that meets all three conditions never reaches
                        // the duplicate query.
                        if (!TextUtils.isEmpty(linkStatusAd.linkStoreDeeplink) && TextUtils.isEmpty(linkStatusAd.linkDeeplink) && adRepository.isPackageInstalled((String) Checks.checkNotNull(linkStatusAd.linkPackageName))) {
                            storeAd = false;
                            analytics.logAdInvalidated(ad, "already_installed");
                        } else {
                            // Otherwise a link ad whose id already has a row in the ads table is
                            // dropped as duplicate, so a resent ad is not buffered twice.
                            AdRepository storeDbHelper = adDatabase;
                            String adId = ad.id;
                            if (DatabaseUtils.queryNumEntries(storeDbHelper.helper.getReadableDatabase(), "ads", "id=?", new String[]{adId}) > 0) {
                                analytics.logAdInvalidated(ad, "duplicate");
                                storeAd = false;
                            }
                        }
                    }
                    if (storeAd) {
                        StatusAdLogger statusAdLogger = analytics;
                        // ad_delivered is logged for each kept ad before it is written.
                        AdAsset.Builder adBuilder = new AdAsset.Builder("ad_delivered");
                        adBuilder.title = ad.tracking;
                        statusAdLogger.logEventBatched(adBuilder.build());
                        AdRepository storeDbHelper2 = adDatabase;
                        ContentValues adValues = new ContentValues();
                        ContentValues actorValues = new ContentValues();
                        adValues.put("id", ad.id);
                        adValues.put("tracking_token", ad.tracking);
                        adValues.put("expiration_server_time_millis", ad.expiryTime);
                        adValues.put("creative_media_type", ad.media.type);
                        adValues.put("creative_media_mimetype", ad.media.mimeType);
                        adValues.put("creative_media_url", ad.media.url);
                        adValues.put("creative_media_size", Long.valueOf(ad.media.size));
                        adValues.put("creative_caption", ad.caption);
                        adValues.put("action_type", ad.type);
                        adValues.put("action_cta", ad.ctaText);
                        if ((ad instanceof LinkStatusAd)) {
                            LinkStatusAd linkStatusAd = (LinkStatusAd) ad;
                            adValues.put("action_link_deep_link", linkStatusAd.linkDeeplink);
                            adValues.put("action_link_deep_store_link", linkStatusAd.linkStoreDeeplink);
                            adValues.put("action_link_package_name", linkStatusAd.linkPackageName);
                            adValues.put("action_link_url", linkStatusAd.linkUrl);
                            adValues.put("action_link_domain", linkStatusAd.linkDomain);
                            adValues.put("action_link_image_url", linkStatusAd.linkImageUrl);
                            adValues.put("action_link_image_mimetype", linkStatusAd.linkImageMimeType);
                            adValues.put("action_link_title", linkStatusAd.linkTitle);
                            adValues.put("action_link_snippet", linkStatusAd.linkSnippet);
                        }
                        // The ad row carries the actor's fbid, which is also written into the
                        // actor row, linking each ad to its actor.
                        adValues.put("fbid", ad.actor.fbid);
                        actorValues.put("fbid", ad.actor.fbid);
                        actorValues.put("name", ad.actor.name);
                        actorValues.put("jid", ad.actor.jid);
                        actorValues.put("photo_url", ad.actor.photoUrl);
                        actorValues.put("photo_mimetype", ad.actor.photoMimetype);
                        actorValues.put("fb_deeplink", ad.actor.fbDeeplink);
                        actorValues.put("fb_url", ad.actor.fbUrl);
                        actorValues.put("ig_deeplink", ad.actor.igDeeplink);
                        actorValues.put("ig_url", ad.actor.igUrl);
                        // Both rows go in one transaction. It is marked successful only if neither
                        // insert returns -1, so otherwise endTransaction rolls back the ad and
                        // actor together.
                        SQLiteDatabase database = storeDbHelper2.helper.getWritableDatabase();
                        database.beginTransaction();
                        try {
                            long adId2 = database.insertWithOnConflict("ads", null, adValues, 5);
                            long actorId = database.insertWithOnConflict("actors", null, actorValues, 5);
                            if (adId2 != -1 && actorId != -1) {
                                database.setTransactionSuccessful();
                            } else {
                                Log.e("Error while inserting ad / ad actor in DB");
                            }
                        } finally {
                            database.endTransaction();
                        }
                        ads.add(ad);
                    }
                }
            }
            // Runs when the server sent nothing and also when every ad was filtered out; e.g.
            // three duplicates still record the empty-response time.
            if (ads.isEmpty()) {
                AdPreferences adPreferences = preferences;
                long currentTime = clock.currentTimeMillis();
                adPreferences.getPreferences().edit().putLong("last_ad_empty_ad_response_timestamp_ms", currentTime).apply();
            }
            // Without a listener the ads are stored but not buffered. The flag is false when the
            // list is empty, so a fully filtered batch counts as no ads available.
            if (listener != null) {
                StatusAdBufferManager manager = listener;
                manager.addAds(ads);
                StatusAdBufferManager.setAdsAvailable(manager, ads.size() > 0);
            }
            return true;
        } else if (i == 185) {
            message.getData().getInt("errorCode");
            if (listener != null) {
                StatusAdBufferManager.setAdsAvailable(listener, false);
            }
            return true;
        } else if (i == 188) {
            message.getData().getInt("errorCode");
            if (bufferManager != null) {
                bufferManager.onRequestFailed();
            }
            return true;
        } else if (i == 186) {
            Bundle data = message.getData();
            String trackingToken = data.getString("trackingToken");
            String[] tags = data.getStringArray("malformations");
            if (!(trackingToken == null || tags == null)) {
                StatusAdLogger statusAdLogger = analytics;
                AdAsset.Builder adBuilder2 = new AdAsset.Builder("ad_invalidated");
                adBuilder2.title = trackingToken;
                adBuilder2.text = "missing_parameter";
                adBuilder2.tags = tags;
                statusAdLogger.logEventNow(adBuilder2.build());
            }
            return true;
        } else if (i != 187) {
            return true;
        } else {
            Bundle data2 = message.getData();
            StanzaKey stanzaKey = data2.getParcelable("stanzaKey");
            String name = data2.getString("policyName");
            int minMedia = data2.getInt("requestMinMedia");
            int minTotal = data2.getInt("requestMinStatuses");
            int timeGap = data2.getInt("requestMinTimeGap");
            int requestTimeGap = data2.getInt("requestMinTimeGapEmptyResponse");
            int viewMedia = data2.getInt("displayMinMedia");
            int viewSlot = data2.getInt("displayMinStatuses");
            int viewMediaTotal = data2.getInt("displayMinMediaTotal");
            int viewAdTotal = data2.getInt("displayMinStatusesTotal");
            // Thresholds are rewritten only when the policy name changes, so a message with the
            // stored name but new numbers leaves the stored values unchanged. With nothing stored
            // the name reads as disabled, so the first policy under any other name is saved.
            if (!preferences.getPolicy().name.equals(name)) {
                StatusAdConfig policy = new StatusAdConfig(name, minMedia, minTotal, timeGap, requestTimeGap, viewMedia, viewSlot, viewMediaTotal, viewAdTotal);
                AdPreferences adPreferences2 = preferences;
                long time = clock.currentTimeMillis();
                // Each StatusAdConfig field goes under the key AdPreferences reads back, e.g.
                // displayMinStatusesTotal under view_slot_total, so getPolicy then returns this
                // policy. apply updates the in-memory preferences at once and writes to disk in
                // the background.
                adPreferences2.getPreferences().edit().putString("policy_name", policy.name).putLong("policy_update_timestamp_ms", time).putInt("min_media", policy.requestMinMedia).putInt("min_total", policy.requestMinStatuses).putInt("time_gap", policy.requestMinTimeGap).putInt("request_time_gap", policy.requestMinTimeGapEmptyResponse).putInt("view_media", policy.displayMinMedia).putInt("view_slot", policy.displayMinStatuses).putInt("view_media_total", policy.displayMinMediaTotal).putInt("view_slot_total", policy.displayMinStatusesTotal).apply();
                AdPreferences adPreferences3 = preferences;
                long currentTime2 = clock.currentTimeMillis();
                adPreferences3.getPreferences().edit().putLong("policy_update_timestamp_ms", currentTime2).apply();
            }
            AdPreferences adPreferences4 = preferences;
            long mediaSeen = clock.currentTimeMillis();
            // The request timestamp is recorded on every policy message, changed or not.
            adPreferences4.getPreferences().edit().putLong("policy_request_timestamp_ms", mediaSeen).apply();
            // Acknowledged after the preferences are written, and only when the message carried a
            // key.
            if (stanzaKey != null) {
                stanzaStore.acknowledge(stanzaKey);
            }
            // With no buffer attached only the preferences change.
            if (bufferManager != null) {
                bufferManager.onSettingsChanged();
            }
            return true;
        }
    }

    @Override
    public final int[] getMessageTypes() {
        return new int[]{184, 185, 186, 187, 188};
    }

    /** The ad buffer that gets the incoming ads, their availability, request failures and policy changes. */
    public final void setBufferManager(StatusAdBufferManager manager) {
        this.bufferManager = manager;
        this.listener = manager;
    }
}
