package com.lanvedor.media.cache;

import com.lanvedor.doodle.DoodleView;

/** Takes a doodle once it is rendered, to lay it over a video. */
public interface DoodleRenderCallback {
    void onDoodleRendered(DoodleView doodle);
}
