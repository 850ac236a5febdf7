/*
 * Manages the app-private folder that caches each status ad's downloaded files, under names built
 * from the ad's tracking token. It also reports whether every file an ad needs is present, and
 * deletes files older than one day. Small helpers check whether a package is installed or an
 * intent can resolve, and turn exit codes and durations into strings. A single instance is shared,
 * built from the app context, the repository, the HTTP client, the sticker manager and the media
 * cache.
 */
package com.lanvedor.statusads;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.http.HttpClient;
import com.lanvedor.MediaCache;
import com.lanvedor.stickers.StickerManager;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AdFileManager {
   final StickerManager stickerManager;
   final HttpClient httpClient;
   private final AppContextHolder appContext;
   public final AdRepository adRepository;
   private static volatile AdFileManager instance;
   final MediaCache mediaFileCache;

   /**
    * Uses double-checked locking on the volatile field, so concurrent first calls still create
    * only one instance.
    */
   public static AdFileManager getInstance() {
      if(instance == null) {
         synchronized(AdFileManager.class) {
            if(instance == null) {
               instance = new AdFileManager(AppContextHolder.INSTANCE, AdRepository.getInstance(), HttpClient.INSTANCE, StickerManager.getInstance(), MediaCache.getInstance());
            }
         }
      }

      return instance;
   }

   private AdFileManager(AppContextHolder appContext, AdRepository adRepository, HttpClient httpClient, StickerManager stickerManager, MediaCache mediaFileCache) {
      this.appContext = appContext;
      this.adRepository = adRepository;
      this.httpClient = httpClient;
      this.stickerManager = stickerManager;
      this.mediaFileCache = mediaFileCache;
   }

   /**
    * Turns an ad exit reason code into a label string. Codes 0 and 5, and any code not listed, all
    * give "invalid".
    */
   public static String exitReasonToString(int reason) {
      switch(reason) {
      case 0:
      case 5:
      default:
         return "invalid";
      case 1:
         return "swipe_down";
      case 2:
         return "tap_exit";
      case 3:
         return "back_button";
      case 4:
         return "completed";
      case 6:
         return "swipe_backward";
      case 7:
         return "swipe_forward";
      case 8:
         return "tap_backward";
      case 9:
         return "tap_forward";
      }
   }

   /**
    * A file is removed once its last-modified time is more than one day (86,400,000 ms) old. For
    * example, a file written 25 hours ago is deleted and one written 23 hours ago is kept.
    * listFiles returns null on an I/O error, and then nothing is deleted. The result of delete is
    * not checked.
    */
   public void deleteStaleFiles() {
      File directory = this.getStorageDir();
      if(directory.exists() && directory.isDirectory()) {
         File[] files = directory.listFiles();
         if(files != null) {
            long now = System.currentTimeMillis();

            for(File file : files) {
               if(now - file.lastModified() > TimeUnit.DAYS.toMillis(1L)) {
                  file.delete();
               }
            }

         }
      }
   }

   /**
    * Creates the folder on first use inside the app's files directory. The result of mkdir is not
    * checked, so the returned File may still not exist.
    */
   public File getStorageDir() {
      File directory = new File(this.appContext.context.getFilesDir(), "Stads");
      if(!directory.exists()) {
         directory.mkdir();
      }

      return directory;
   }

   /**
    * Builds the name as the tracking token, then "-media-image.", then the extension that
    * MediaFileUtils maps from the media mimetype. A token abc and an extension ext give
    * abc-media-image.ext.
    */
   public File getImageFile(StatusAd ad) {
      File directory = this.getStorageDir();
      return new File(directory, ad.tracking + "-media-image." + MediaFileUtils.getExtensionFromMimeType(ad.media.mimeType));
   }

   public File getProfilePicFile(StatusAd ad) {
      File directory = this.getStorageDir();
      return new File(directory, ad.tracking + "-profile-pic." + MediaFileUtils.getExtensionFromMimeType(ad.actor.photoMimetype));
   }

   /**
    * Returns null when no link image is expected: either the ad is not a LinkStatusAd, or it lacks
    * a link image URL or mimetype. isMediaCached reads null as "nothing to check".
    */
   public File getLinkImageFile(StatusAd ad) {
      if(!(ad instanceof LinkStatusAd)) {
         return null;
      } else {
         LinkStatusAd linkAd = (LinkStatusAd)ad;
         if(linkAd.linkImageUrl != null && linkAd.linkImageMimeType != null) {
            File directory = this.getStorageDir();
            return new File(directory, linkAd.tracking + "-link-image." + MediaFileUtils.getExtensionFromMimeType(linkAd.linkImageMimeType));
         } else {
            return null;
         }
      }
   }

   public boolean isMediaCached(StatusAd ad) {
      // True only when the media image and the profile picture both exist, and the link image is
      // either not required or also present.
      if(this.getImageFile(ad).exists() && this.getProfilePicFile(ad).exists()) {
         File linkImage = this.getLinkImageFile(ad);
         return linkImage == null || linkImage.exists();
      } else {
         return false;
      }
   }

   /**
    * getApplicationInfo throws NameNotFoundException for a package that is not installed, and that
    * exception is the signal for false.
    */
   public boolean isPackageInstalled(String packageName) {
      try {
         this.appContext.context.getPackageManager().getApplicationInfo(packageName, 0);
         return true;
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
   }

   /**
    * Returns false when there is no PackageManager, or when no activity matches the intent.
    */
   public boolean isIntentResolvable(Intent intent) {
      PackageManager packageManager = this.appContext.context.getPackageManager();
      boolean notResolvable = false;
      boolean resolvable;
      if(packageManager == null) {
         resolvable = notResolvable;
      } else {
         resolvable = notResolvable;
         if(packageManager.resolveActivity(intent, 0) != null) {
            resolvable = true;
         }
      }

      return resolvable;
   }

   /**
    * Truncates toward zero, so 1999 ms becomes "1" and 999 ms becomes "0".
    */
   public static String formatSeconds(long millis) {
      return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
   }
}
