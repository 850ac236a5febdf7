package com.lanvedor.videoplayback;

import android.content.Context;

/**
 * What PlayerPool hands to StorageFormatter.createExoPlayer for one player: the context and
 * whether this player is one of the first maxPlayers, whose renderers are built with the flag set.
 */
public final class ExoRenderersFactory {
    public final Context context;
    public final boolean createVC;

    public ExoRenderersFactory(Context context, boolean createVC) {
        this.context = context;
        this.createVC = createVC;
    }
}
