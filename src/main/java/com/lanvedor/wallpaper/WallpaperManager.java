package com.lanvedor.wallpaper;

import android.net.Uri;

import com.lanvedor.core.AppPreferences;

/**
 * The chat wallpaper setting: the picture chosen for the chats' background, under "wallpaper".
 */
public final class WallpaperManager {
    private static volatile WallpaperManager instance;
    private final AppPreferences preferences;

    WallpaperManager(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public static WallpaperManager getInstance() {
        if (instance == null) {
            synchronized (WallpaperManager.class) {
                if (instance == null) {
                    instance = new WallpaperManager(AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    public void setWallpaper(Uri uri) {
        preferences.edit().putString("wallpaper", uri.toString()).apply();
    }

    /** The chosen picture, or null for the plain background. */
    public Uri getWallpaper() {
        String uri = preferences.sharedPreferences.getString("wallpaper", null);
        return uri == null ? null : Uri.parse(uri);
    }
}
