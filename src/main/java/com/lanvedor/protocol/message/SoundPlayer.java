package com.lanvedor.protocol.message;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.util.Log;

import java.io.IOException;

/**
 * Plays the app's short sounds on the notification stream, one at a time; each player is let go
 * when its sound ends.
 */
public final class SoundPlayer {
    /** The last sound started. */
    public MediaPlayer player;

    public void play(Uri uri) {
        Context context = AppContextHolder.INSTANCE.context;
        MediaPlayer sound = new MediaPlayer();
        try {
            sound.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            sound.setDataSource(context, uri);
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            sound.prepare();
            sound.start();
            player = sound;
        } catch (IOException e) {
            Log.e("soundplayer/play/failed " + uri, e);
            sound.release();
        }
    }
}
