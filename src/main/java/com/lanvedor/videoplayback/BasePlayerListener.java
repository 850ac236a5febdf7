/*
 * Base for subclasses of e that keeps a PlayerHolder in a public field.
 */
package com.lanvedor.videoplayback;

import com.google.android.exoplayer2.j.e;

public abstract class BasePlayerListener implements e {
    public PlayerHolder player;

    BasePlayerListener(PlayerHolder player) {
        this.player = player;
    }
}
