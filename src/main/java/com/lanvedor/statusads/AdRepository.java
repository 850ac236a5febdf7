/*
 * Loads status ads from the local SQLite database. Each ad row is joined by fbid to a row in the
 * actors table and turned into a profile, message or link ad, depending on its action type. readAd
 * rejects any row that is missing a required field by returning null. getAllAds skips such rows,
 * and getAdByTrackingToken returns null for them. One repository and its open helper are shared
 * through the singleton.
 */
package com.lanvedor.statusads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvedor.core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class AdRepository {
   public final StatusAdOpenHelper helper;
   private static volatile AdRepository instance;

   public static AdRepository getInstance() {
      if(instance == null) {
         synchronized(AdRepository.class) {
            if(instance == null) {
               instance = new AdRepository(AppContextHolder.INSTANCE);
            }
         }
      }

      return instance;
   }

   private AdRepository(AppContextHolder contextHolder) {
      this.helper = new StatusAdOpenHelper(contextHolder.context);
   }

   private static String getColumnString(Cursor cursor, String column) {
      return cursor.getString(cursor.getColumnIndex(column));
   }

   /**
    * Only the first row with a matching tracking token is used. Returns null when there is no such
    * row or when that row fails validation. try-with-resources closes the cursor on every path.
    */
   public StatusAd getAdByTrackingToken(String trackingToken) {
      SQLiteDatabase database = this.helper.getReadableDatabase();
      try(Cursor cursor = database.query("ads", StatusAdColumns.adColumns, "tracking_token=?", new String[]{trackingToken}, null, null, null)) {
         if(cursor != null && cursor.moveToNext()) {
            return readAd(database, cursor);
         }
      }

      return null;
   }

   public List<StatusAd> getAllAds() {
      List<StatusAd> ads = new ArrayList<>();
      SQLiteDatabase database = this.helper.getReadableDatabase();
      // Rows are returned in ascending _id order. Rows that fail validation are dropped without
      // any notice, so the list may be shorter than the table.
      try(Cursor cursor = database.query("ads", StatusAdColumns.adColumns, null, null, null, null, "_id ASC")) {
         if(cursor != null) {
            while(cursor.moveToNext()) {
               StatusAd ad = readAd(database, cursor);
               if(ad != null) {
                  ads.add(ad);
               }
            }
         }
      }

      return ads;
   }

   /**
    * Validates in this order: id, tracking token, media type, media mimetype and URL, fbid, the
    * actor row, then the call to action. The first check that fails returns null. Only a row that
    * passes every check is built into an ad of the matching subclass.
    */
   private static StatusAd readAd(SQLiteDatabase database, Cursor cursor) {
      String id = getColumnString(cursor, "id");
      if(TextUtils.isEmpty(id)) {
         return null;
      } else {
         String trackingToken = getColumnString(cursor, "tracking_token");
         if(TextUtils.isEmpty(trackingToken)) {
            return null;
         } else {
            StatusAd ad = null;
            // The expiration time is copied as stored, with no range check.
            long expiration = cursor.getLong(cursor.getColumnIndex("expiration_server_time_millis"));
            int mediaType = cursor.getInt(cursor.getColumnIndex("creative_media_type"));
            boolean validMediaType;
            // Only media types 1 and 2 are accepted. A row with media type 0 or 3 is rejected
            // here, before any other column is read.
            if(mediaType == 2 || mediaType == 1) {
               validMediaType = true;
            } else {
               validMediaType = false;
            }

            if(validMediaType) {
               String mediaMimetype = getColumnString(cursor, "creative_media_mimetype");
               String mediaUrl = getColumnString(cursor, "creative_media_url");
               boolean hasMedia;
               if(!TextUtils.isEmpty(mediaMimetype) && !TextUtils.isEmpty(mediaUrl)) {
                  hasMedia = true;
               } else {
                  hasMedia = false;
               }

               if(hasMedia) {
                  StatusAd.Media media = new StatusAd.Media(mediaType, mediaUrl, mediaMimetype, cursor.getLong(cursor.getColumnIndex("creative_media_size")));
                  String caption = getColumnString(cursor, "creative_caption");
                  int actionType = cursor.getInt(cursor.getColumnIndex("action_type"));
                  String cta = getColumnString(cursor, "action_cta");
                  String deepLink = getColumnString(cursor, "action_link_deep_link");
                  String storeLink = getColumnString(cursor, "action_link_deep_store_link");
                  String packageName = getColumnString(cursor, "action_link_package_name");
                  String linkUrl = getColumnString(cursor, "action_link_url");
                  String domain = getColumnString(cursor, "action_link_domain");
                  String imageUrl = getColumnString(cursor, "action_link_image_url");
                  String imageMimetype = getColumnString(cursor, "action_link_image_mimetype");
                  String title = getColumnString(cursor, "action_link_title");
                  String snippet = getColumnString(cursor, "action_link_snippet");
                  String fbid = getColumnString(cursor, "fbid");
                  if(TextUtils.isEmpty(fbid)) {
                     return null;
                  } else {
                     ActorInfo actor = queryActor(database, fbid);
                     if(actor == null) {
                        return null;
                     } else if(TextUtils.isEmpty(cta)) {
                        return null;
                     } else {
                        // Action type 1 builds a profile ad, 2 a message ad and 3 a link ad; any
                        // other value yields null. Deep link, store link, package name and snippet
                        // are never checked, so they may be null.
                        switch(actionType) {
                        case 1:
                           ad = new ProfileStatusAd(id, trackingToken, expiration, cta, caption, actor, media);
                           break;
                        case 2:
                           ad = new MessageStatusAd(id, trackingToken, expiration, cta, caption, actor, media);
                           break;
                        case 3:
                           // A link ad needs a URL, a domain and a title. For example, a row with
                           // all three but no image URL passes, and it gets no link image file.
                           if(TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(title)) {
                              return null;
                           }

                           // a link image needs its mimetype
                           if(!TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imageMimetype)) {
                              return null;
                           }

                           ad = new LinkStatusAd(id, trackingToken, expiration, cta, caption, actor, media, deepLink, storeLink, packageName, linkUrl, domain, imageUrl, imageMimetype, title, snippet);
                           break;
                        default:
                           ad = null;
                        }

                        return ad;
                     }
                  }
               } else {
                  return null;
               }
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Looks up the actor by fbid and uses only the first matching row. Name, photo URL, photo
    * mimetype, Facebook deep link and Facebook URL must not be null, while jid and the Instagram
    * links may be. These are null checks, not emptiness checks, so empty strings are accepted.
    */
   private static ActorInfo queryActor(SQLiteDatabase database, String fbid) {
      try(Cursor cursor = database.query("actors", StatusAdColumns.profileColumns, "fbid=?", new String[]{fbid}, null, null, null)) {
         if(!cursor.moveToFirst()) {
            return null;
         }

         String name = getColumnString(cursor, "name");
         String jid = getColumnString(cursor, "jid");
         String photoUrl = getColumnString(cursor, "photo_url");
         String photoMimetype = getColumnString(cursor, "photo_mimetype");
         String fbDeeplink = getColumnString(cursor, "fb_deeplink");
         String fbUrl = getColumnString(cursor, "fb_url");
         String igDeeplink = getColumnString(cursor, "ig_deeplink");
         String igUrl = getColumnString(cursor, "ig_url");
         if(name == null || photoUrl == null || photoMimetype == null || fbDeeplink == null || fbUrl == null) {
            return null;
         }

         return new ActorInfo(fbid, name, jid, photoUrl, photoMimetype, fbDeeplink, fbUrl, igDeeplink, igUrl);
      }
   }
}
