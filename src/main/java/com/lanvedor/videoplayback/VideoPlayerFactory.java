/*
 * A shared factory, created on first use, whose create passes straight through to
 * VideoPlayer.create, so screens get players through one instance.
 */
package com.lanvedor.videoplayback;

import android.content.Context;

/**
 * Hands out video players to the screens that show videos.
 */
public final class VideoPlayerFactory {
    private static volatile VideoPlayerFactory instance;

    public static VideoPlayerFactory getInstance() {
        // The volatile field and the second null check inside the lock keep concurrent first calls
        // to a single instance.
        if (instance == null) {
            synchronized (VideoPlayerFactory.class) {
                if (instance == null) {
                    instance = new VideoPlayerFactory();
                }
            }
        }
        return instance;
    }

    public VideoPlayer create(Context context, String videoPath, boolean looping) {
        return VideoPlayer.create(context, videoPath, looping);
    }
}
