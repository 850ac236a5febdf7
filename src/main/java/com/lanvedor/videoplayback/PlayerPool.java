/*
 * Lazily created singleton that keeps ActivityVideoPlayer instances in an active list and an
 * inactive list, and supplies a factory for the players they wrap. The factory passes a true flag
 * to the renderers factory for only the first maxPlayers players it builds. releaseAll stops and
 * releases every listed player, empties both lists and resets the count so the flag can be given
 * out again.
 */
package com.lanvedor.videoplayback;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.j.h;
import com.lanvedor.util.Checks;
import app.common.util.helpers.StorageFormatter;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public final class PlayerPool {
    private static PlayerPool instance;
    public final List<ActivityVideoPlayer> activePlayers = new ArrayList<>();
    public final List<ActivityVideoPlayer> inactivePlayers = new ArrayList<>();
    public final PlayerFactory playerFactory = new PlayerFactory() {
        @Override
        public final com.google.android.exoplayer2.v createPlayer(Context context, com.google.android.exoplayer2.i.g trackSelector) {
            boolean createVC = false;
            // Example: with maxPlayers 1, the first call after creation or releaseAll gets true
            // and raises createdCount to 1, and later calls get false.
            if(PlayerPool.this.createdCount < maxPlayers) {
                createVC = true;
                ++PlayerPool.this.createdCount;
            }

            h allocator = new h(32768);
            c_2 loadControl = new c_2(allocator, 500, 1000, 100L, 100L);
            return StorageFormatter.createExoPlayer(new ExoRenderersFactory(context, createVC), trackSelector, loadControl);
        }
    };
    public int createdCount = 0;
    // How many players get their renderers built with the flag set; one Samsung model allows more.
    public static final int maxPlayers = Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("SAMSUNG-SM-J320A")?4:1;

    private PlayerPool() {
    }

    /**
     * Creation takes no lock, and each call first goes through Checks.checkThread.
     */
    public static PlayerPool getInstance() {
        Checks.checkThread();
        if(instance == null) {
            instance = new PlayerPool();
        }

        return instance;
    }

    public final void releaseAll() {
        Checks.checkThread();
        for (ActivityVideoPlayer player : this.inactivePlayers) {
            player.stop();
            player.release();
        }

        this.inactivePlayers.clear();
        for (ActivityVideoPlayer player : this.activePlayers) {
            player.stop();
            player.release();
        }

        this.activePlayers.clear();
        // Reset last, so players built after this call get the flag again.
        this.createdCount = 0;
    }
}
