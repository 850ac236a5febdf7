/*
 * Checks where a buffered ad is inserted into status playback and what its button does.
 * startWithAd keeps a fixed order: chat server with ads enabled, app start, ad policy sent and
 * acknowledged, the ad's image files written into the ad storage directory, the ad sent and
 * awaited as ready, then two contacts' statuses posted. Each test then opens the status tab, moves
 * the main looper clock forward with idle and checks which view is shown or what a tap on the
 * reply button opens.
 */
package com.lanvedor.statusplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.PhotoView;
import com.lanvedor.R;
import com.lanvedor.StatusAdsIdentityDialogFragment;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.statusads.AdFileManager;
import com.lanvedor.statusads.StatusAdDeliveryTest;
import com.lanvedor.statusads.StatusAdBufferManager;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.util.MediaFileUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** A buffered status ad plays between two contacts' statuses when the ad policy allows it. */
public class StatusPlaybackAdTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    /** No media needed; at least displayMinStatuses contacts in the visit, and that many statuses since the last ad. */
    static Map<String, String> policy(int displayMinStatuses, int displayMinStatusesTotal) {
        // The policy id is built from both counts, so the policies these tests use get distinct
        // ids.
        Map<String, String> policy = StatusAdDeliveryTest.policy("policy-" + displayMinStatuses + "-" + displayMinStatusesTotal, displayMinStatuses);
        // Both media minimums are zero, so text statuses alone can meet the policy.
        policy.put("display_min_media", "0");
        policy.put("display_min_media_total", "0");
        policy.put("display_min_statuses_total", String.valueOf(displayMinStatusesTotal));
        return policy;
    }

    /** Starts the app with ads on, under the policy, with one profile ad whose files are here. */
    void startWithAd(Map<String, String> policy) throws Exception {
        startWithAd(policy, StatusAdDeliveryTest.profileAd("ad-1", "tr-ad"));
    }

    /** Starts the app with ads on, under the policy, with the ad (tracking "tr-ad"), whose files are here. */
    void startWithAd(Map<String, String> policy, Map<String, String> ad) throws Exception {
        Map<String, String> props = new HashMap<>();
        props.put("status_ads_enabled", "1");
        props.put("status_ads_display_limit", "1");
        server = new ChatServer("127.0.0.1", 0, props).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        String policyId = server.sendStatusAdPolicy("100@s.lanvedor.net", policy);
        // Waiting for the acknowledgement puts the policy in place before the ad is sent.
        BizSearchScreenTest.await("the ad policy", () -> server.isAcknowledged(policyId));
        File ads = AdFileManager.getInstance().getStorageDir();
        String png = MediaFileUtils.getExtensionFromMimeType("image/png");
        // Both file names are the tracking token "tr-ad" plus a suffix and the extension the app
        // maps image/png to; media_mimetype is set to image/png below so the ad names the same
        // type.
        StatusPlaybackTest.writePicture(new File(ads, "tr-ad-media-image." + png));
        StatusPlaybackTest.writePicture(new File(ads, "tr-ad-profile-pic." + png));
        // This changes the map the caller passed in, so a map built by storeLinkAd gets the same
        // mimetype.
        ad.put("media_mimetype", "image/png");
        server.sendStatusAd("100@s.lanvedor.net", ad);
        BizSearchScreenTest.await("the ready ad", () -> !StatusAdBufferManager.instance.getReadyAds().isEmpty());
        // the older poster is listed second
        StatusListTest.postStatus("15550122", "st-b", "from the second contact");
        StatusListTest.postStatus("15550121", "st-a", "from the first contact");
    }

    @Test
    public void aBufferedAdPlaysBetweenTwoContactsStatuses() throws Exception {
        startWithAd(policy(1, 1));
        StatusPlaybackActivity playback = StatusPlaybackTest.openFromStatusTab();
        StatusPlaybackTest.idle(100);
        // At 100 ms the first contact, the later poster, is playing.
        assertEquals("from the first contact", ((TextView) StatusPlaybackTest.shown(playback)).getText().toString());
        // By 4700 ms in all, the first contact's only status has ended, and under policy(1, 1) the
        // ad plays next as a photo with "VISIT" on the reply button.
        StatusPlaybackTest.idle(4600);
        assertTrue(StatusPlaybackTest.shown(playback) instanceof PhotoView);
        assertEquals("VISIT", ((TextView) playback.findViewById(R.id.reply_btn)).getText().toString());
        // After 9800 ms in all, the ad has given way to the second contact's status.
        StatusPlaybackTest.idle(5100);
        assertEquals("from the second contact", ((TextView) StatusPlaybackTest.shown(playback)).getText().toString());
    }

    @Test
    public void noAdBeforeThePolicysCountOfStatusesSinceTheLastAd() throws Exception {
        // policy(1, 2) needs two statuses since the last ad, but only one has played when the
        // first contact ends, so at 4700 ms the second contact plays with no ad between.
        startWithAd(policy(1, 2));
        StatusPlaybackActivity playback = StatusPlaybackTest.openFromStatusTab();
        StatusPlaybackTest.idle(4700);
        assertEquals("from the second contact", ((TextView) StatusPlaybackTest.shown(playback)).getText().toString());
    }

    @Test
    public void theAdsButtonHoldsTheAdAndNamesItsAdvertiser() throws Exception {
        startWithAd(policy(1, 1));
        StatusPlaybackActivity playback = StatusPlaybackTest.openFromStatusTab();
        StatusPlaybackTest.idle(4700);
        playback.findViewById(R.id.reply_btn).performClick();
        StatusPlaybackTest.idle(100);
        // The last fragment in the manager's list is taken as the dialog the button just added.
        Fragment shown = playback.getSupportFragmentManager().getFragments().get(playback.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(shown instanceof StatusAdsIdentityDialogFragment);
        AlertDialog dialog = (AlertDialog) ((StatusAdsIdentityDialogFragment) shown).getDialog();
        // The dialog title names the advertiser of the delivered ad.
        assertEquals("Corner Bakery", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // the ad waits while its advertiser is shown
        StatusPlaybackTest.idle(8000);
        assertTrue(StatusPlaybackTest.shown(playback) instanceof PhotoView);
    }

    @Test
    public void aLinkAdsButtonShowsItsCardWhoseTapOpensTheLink() throws Exception {
        // This swaps in a link ad that keeps the tracking token "tr-ad", so the files written by
        // startWithAd still belong to it.
        startWithAd(policy(1, 1), StatusAdDeliveryTest.storeLinkAd("ad-2", "tr-ad", "net.example.absent"));
        StatusPlaybackActivity playback = StatusPlaybackTest.openFromStatusTab();
        StatusPlaybackTest.idle(4700);
        playback.findViewById(R.id.reply_btn).performClick();
        // For a link ad, the button opens this card in the overlay instead of a dialog.
        View card = playback.findViewById(R.id.web_page_preview);
        assertEquals(View.VISIBLE, playback.findViewById(R.id.overlay_container).getVisibility());
        assertEquals("Our app", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("shop.example", ((TextView) card.findViewById(R.id.domain)).getText().toString());
        card.performClick();
        // Robolectric records the started intent rather than launching anything, so its action and
        // URL can be checked here.
        Intent opened = shadowOf(playback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/app", opened.getDataString());
        // The overlay is hidden again once the link has been opened.
        assertEquals(View.GONE, playback.findViewById(R.id.overlay_container).getVisibility());
    }
}
