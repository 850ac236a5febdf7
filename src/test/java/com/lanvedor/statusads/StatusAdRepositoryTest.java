/*
 * Tests how AdRepository reads ads back from its SQLite database. store writes rows straight into
 * the "ads" and "actors" tables without going through the repository, and the tests then read them
 * through getAllAds and getAdByTrackingToken. resetRepository clears the singleton by reflection,
 * so the next getInstance opens over the current test app's database rather than a handle left
 * from an earlier test.
 */
package com.lanvedor.statusads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanvedor.AppTestBase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class StatusAdRepositoryTest extends AppTestBase {
    /** Writes an ad and its actor the way the ad message handler stores a delivered ad. */
    static void store(StatusAd ad) {
        SQLiteDatabase db = AdRepository.getInstance().helper.getWritableDatabase();
        ContentValues adValues = new ContentValues();
        adValues.put("id", ad.id);
        adValues.put("tracking_token", ad.tracking);
        adValues.put("expiration_server_time_millis", ad.expiryTime);
        adValues.put("creative_media_type", ad.media.type);
        adValues.put("creative_media_mimetype", ad.media.mimeType);
        adValues.put("creative_media_url", ad.media.url);
        adValues.put("creative_media_size", ad.media.size);
        adValues.put("creative_caption", ad.caption);
        adValues.put("action_type", ad.type);
        adValues.put("action_cta", ad.ctaText);
        adValues.put("fbid", ad.actor.fbid);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a column
        // the table lacks shows up later as an ad missing from getAllAds.
        db.insert("ads", null, adValues);
        ContentValues actorValues = new ContentValues();
        actorValues.put("fbid", ad.actor.fbid);
        actorValues.put("name", ad.actor.name);
        actorValues.put("photo_url", ad.actor.photoUrl);
        actorValues.put("photo_mimetype", ad.actor.photoMimetype);
        actorValues.put("fb_deeplink", ad.actor.fbDeeplink);
        actorValues.put("fb_url", ad.actor.fbUrl);
        // CONFLICT_IGNORE keeps the first actors row when a second ad shares the fbid, as both ads
        // in storedAdsComeBackAsTheirKind do with "fb1", instead of failing the insert.
        db.insertWithOnConflict("actors", null, actorValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    static ActorInfo actor() {
        // Every call returns the same fbid "fb1", so all ads stored in these tests share one
        // actors row.
        return new ActorInfo("fb1", "Shop", null, "http://127.0.0.1/p.jpg", "image/jpeg", "fb://page/1", "http://127.0.0.1/page", null, null);
    }

    /** Each ad kind comes back from stad.db as the kind it was stored as, with its media intact. */
    @Test
    public void storedAdsComeBackAsTheirKind() throws Exception {
        resetRepository();
        StatusAd.Media media = new StatusAd.Media(1, "http://127.0.0.1/ad.jpg", "image/jpeg", 2048L);
        StatusAd profile = new ProfileStatusAd("ad1", "track1", 5000L, "Visit", "caption", actor(), media);
        StatusAd message = new MessageStatusAd("ad2", "track2", 5000L, "Message", null, actor(), media);
        store(profile);
        store(message);

        List<StatusAd> ads = AdRepository.getInstance().getAllAds();

        // Both rows come back in the order stored, so index 0 is the profile ad and index 1 the
        // message ad, whose null caption is stored as null.
        assertEquals(2, ads.size());
        assertEquals(profile, ads.get(0));
        assertTrue(ads.get(0) instanceof ProfileStatusAd);
        assertTrue(ads.get(1) instanceof MessageStatusAd);
        assertEquals("http://127.0.0.1/ad.jpg", ads.get(1).media.url);
        assertEquals(2048L, ads.get(1).media.size);
        assertEquals(message, AdRepository.getInstance().getAdByTrackingToken("track2"));
    }

    /** A stored ad without its cta or with an unknown media type is not read back. */
    @Test
    public void invalidRowsAreSkipped() throws Exception {
        resetRepository();
        // The empty cta string counts as no cta; the next row instead uses media type 7 where the
        // readable ads use 1, so each row breaks exactly one rule.
        store(new ProfileStatusAd("ad3", "track3", 5000L, "", null, actor(), new StatusAd.Media(1, "u", "image/jpeg", 1L)));
        store(new ProfileStatusAd("ad4", "track4", 5000L, "Visit", null, actor(), new StatusAd.Media(7, "u", "image/jpeg", 1L)));

        assertTrue(AdRepository.getInstance().getAllAds().isEmpty());
        // The row for "track3" is in the table, yet the token lookup returns null, so it skips the
        // same invalid rows as getAllAds.
        assertNull(AdRepository.getInstance().getAdByTrackingToken("track3"));
    }

    /** The repository is process-wide; each test's app has a fresh database under it. */
    static void resetRepository() throws Exception {
        // instance is a static field, so get(null) and set(null, null) read and clear it without
        // an object.
        Field instance = AdRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AdRepository old = (AdRepository) instance.get(null);
        if (old != null) {
            // Closing the old helper releases the previous test's database before the field is
            // cleared.
            old.helper.close();
        }
        instance.set(null, null);
    }
}
