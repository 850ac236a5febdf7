/*
 * Feeds status ads and ad policies from the stub chat server into the started app, then waits for
 * their effects. These are the ad listeners, the ad buffer's pending and ready lists, the
 * handler's ad repository, the ad preferences and the server's acknowledgements. profileAd and
 * storeLinkAd build the ad fields the server sends, and policy builds a policy. Tests poll with
 * await until an effect shows. Preference timestamps are cleared or zeroed before a send, so that
 * a later nonzero value shows the handler wrote it.
 */
package com.lanvedor.statusads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lanvedor.AppTestBase;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Status ads sent by the chat server reach the ad buffer through the handler the start registers. */
public class StatusAdDeliveryTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    /**
     * Builds a complete profile ad; tests remove or override single keys, such as cta or action,
     * to make it invalid or turn it into a link ad.
     */
    public static Map<String, String> profileAd(String id, String tracking) {
        Map<String, String> ad = new HashMap<>();
        ad.put("id", id);
        ad.put("tracking", tracking);
        ad.put("actor_name", "Corner Bakery");
        ad.put("actor_fbid", "fb-" + id);
        ad.put("picture_url", "http://127.0.0.1:1/pic.png");
        ad.put("picture_mimetype", "image/png");
        ad.put("fb_deeplink", "fb://page/1");
        ad.put("fb_url", "https://fb.example/page/1");
        ad.put("media_url", "http://127.0.0.1:1/ad.jpg");
        ad.put("media_mimetype", "image/jpeg");
        ad.put("media_type", "image");
        ad.put("caption", "Fresh bread");
        ad.put("action", "profile");
        ad.put("cta", "Visit");
        return ad;
    }

    /** The ad store the process-wide handler writes to (other tests give the repository a fresh instance). */
    static AdRepository handlerRepository() throws Exception {
        // The handler keeps its repository in a private field, read here by reflection so the test
        // checks the store the handler actually wrote to.
        Field field = AdMessageHandler.class.getDeclaredField("adDatabase");
        field.setAccessible(true);
        return (AdRepository) field.get(AdMessageHandler.getInstance());
    }

    private static List<StatusAd> buffered() {
        // Merges pending and ready ads, so the checks hold whichever list the ad lands in.
        List<StatusAd> ads = new ArrayList<>(StatusAdBufferManager.instance.getPendingAds());
        ads.addAll(StatusAdBufferManager.instance.getReadyAds());
        return ads;
    }

    @Test
    public void anAdFromTheServerIsStoredAndBuffered() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        final List<StatusAd> heard = new ArrayList<>();
        AdListeners.getInstance().register(new AdListeners.Listener() {
            @Override
            protected void onAdChanged(StatusAd ad) {
                heard.add(ad);
            }
        });

        // The listener registered just before the send records each ad change, so the first wait
        // ends when ad-1 is announced.
        server.sendStatusAd("100@s.lanvedor.net", profileAd("ad-1", "tr-1"));

        BizSearchScreenTest.await("the buffered ad", () -> !heard.isEmpty());
        assertEquals("ad-1", heard.get(0).id);
        assertEquals("Visit", heard.get(0).ctaText);
        // buffered: pending until its files are fetched, or ready when they are already kept
        BizSearchScreenTest.await("the ad in the buffer", () -> buffered().size() == 1);
        List<StatusAd> pending = buffered();
        assertEquals("tr-1", pending.get(0).tracking);
        // The repository keeps the full ad, looked up by its tracking token.
        StatusAd stored = handlerRepository().getAdByTrackingToken("tr-1");
        assertEquals("Corner Bakery", stored.actor.name);
        assertEquals("http://127.0.0.1:1/ad.jpg", stored.media.url);
    }

    @Test
    public void anAdWithoutItsCallToActionIsDroppedAndCountsAsAnEmptyAnswer() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        final AdPreferences preferences = AdPreferences.getInstance();
        // Clearing the empty-answer time first makes the wait below end only once the dropped ad
        // stamps it again.
        preferences.getPreferences().edit().remove("last_ad_empty_ad_response_timestamp_ms").commit();
        Map<String, String> ad = profileAd("ad-2", "tr-2");
        // Without cta the ad is refused: nothing is stored under tr-2, and ad-2 never joins the
        // pending list.
        ad.remove("cta");

        server.sendStatusAd("100@s.lanvedor.net", ad);

        BizSearchScreenTest.await("the empty answer", () -> preferences.getPreferences().getLong("last_ad_empty_ad_response_timestamp_ms", 0L) > 0L);
        assertNull(handlerRepository().getAdByTrackingToken("tr-2"));
        for (StatusAd buffered : StatusAdBufferManager.instance.getPendingAds()) {
            assertTrue(!"ad-2".equals(buffered.id));
        }
    }

    /**
     * A profile ad turned into a link ad that points at a store page for the given package.
     */
    public static Map<String, String> storeLinkAd(String id, String tracking, String packageName) {
        Map<String, String> ad = profileAd(id, tracking);
        ad.put("action", "link");
        ad.put("link_url", "https://shop.example/app");
        ad.put("link_domain", "shop.example");
        ad.put("link_title", "Our app");
        ad.put("link_store_deeplink", "market://details?id=" + packageName);
        ad.put("link_package_name", packageName);
        return ad;
    }

    @Test
    public void aStoreLinkAdForAnInstalledAppIsDroppedAndARepeatedLinkAdIsNotKeptTwice() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "net.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // The shadow package manager now reports this package as installed, which is what gets
        // ad-3 dropped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        // ad-3 names the installed package and is not kept; ad-4 names another package, so it is
        // stored and left as the only pending ad.
        server.sendStatusAd("100@s.lanvedor.net", storeLinkAd("ad-3", "tr-3", "net.example.installed"));
        server.sendStatusAd("100@s.lanvedor.net", storeLinkAd("ad-4", "tr-4", "net.example.other"));
        BizSearchScreenTest.await("the link ad", () -> !StatusAdBufferManager.instance.getPendingAds().isEmpty());
        assertEquals("tr-4", StatusAdBufferManager.instance.getPendingAds().get(0).tracking);
        assertEquals("Our app", ((LinkStatusAd) handlerRepository().getAdByTrackingToken("tr-4")).linkTitle);
        assertNull(handlerRepository().getAdByTrackingToken("tr-3"));
        assertEquals(1, StatusAdBufferManager.instance.getPendingAds().size());

        final AdPreferences preferences = AdPreferences.getInstance();
        preferences.getPreferences().edit().remove("last_ad_empty_ad_response_timestamp_ms").commit();
        // Sending ad-4 again counts as an empty answer and stamps the time, while the pending list
        // keeps its single entry.
        server.sendStatusAd("100@s.lanvedor.net", storeLinkAd("ad-4", "tr-4", "net.example.other"));
        BizSearchScreenTest.await("the repeated ad", () -> preferences.getPreferences().getLong("last_ad_empty_ad_response_timestamp_ms", 0L) > 0L);
        assertEquals(1, StatusAdBufferManager.instance.getPendingAds().size());
    }

    /**
     * Every value is fixed except display_min_statuses, so tests can tell two policies apart by it
     * even when the name is the same.
     */
    public static Map<String, String> policy(String name, int displayMinStatuses) {
        Map<String, String> policy = new HashMap<>();
        policy.put("name", name);
        policy.put("request_min_media", "2");
        policy.put("request_min_statuses", "2");
        policy.put("request_min_time_gap", "60");
        policy.put("request_min_time_gap_empty_response", "600");
        policy.put("display_min_media", "1");
        policy.put("display_min_statuses", String.valueOf(displayMinStatuses));
        policy.put("display_min_media_total", "3");
        policy.put("display_min_statuses_total", "6");
        return policy;
    }

    @Test
    public void aNewAdPolicyIsKeptAcknowledgedAndGivesTheBufferItsSlots() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());

        final String id = server.sendStatusAdPolicy("100@s.lanvedor.net", policy("policy-a", 5));

        // The wait needs both the server's acknowledgement and a statusSlot of 5, the policy's
        // display_min_statuses.
        BizSearchScreenTest.await("the acknowledged policy", () -> server.isAcknowledged(id) && StatusAdBufferManager.instance.statusSlot == 5);
        // The kept policy holds the sent values, including display_min_statuses_total 6, which
        // policy sets the same for every name.
        StatusAdConfig kept = AdPreferences.getInstance().getPolicy();
        assertEquals("policy-a", kept.name);
        assertEquals(5, kept.displayMinStatuses);
        assertEquals(6, kept.displayMinStatusesTotal);
        assertEquals(1, StatusAdBufferManager.instance.mediaSlot);
    }

    @Test
    public void aPolicyOfTheKeptNameChangesNothingButTheRequestTime() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        final String first = server.sendStatusAdPolicy("100@s.lanvedor.net", policy("policy-b", 4));
        BizSearchScreenTest.await("the first policy", () -> server.isAcknowledged(first));
        // Zeroing the request time lets the check at the end show that the second policy rewrote
        // it.
        AdPreferences.getInstance().getPreferences().edit().putLong("policy_request_timestamp_ms", 0L).commit();

        final String again = server.sendStatusAdPolicy("100@s.lanvedor.net", policy("policy-b", 8));

        BizSearchScreenTest.await("the second policy", () -> server.isAcknowledged(again));
        // The second policy has the kept name, so its display_min_statuses of 8 is ignored and 4
        // stays.
        assertEquals(4, AdPreferences.getInstance().getPolicy().displayMinStatuses);
        assertTrue(AdPreferences.getInstance().getPreferences().getLong("policy_request_timestamp_ms", 0L) > 0L);
    }
}
