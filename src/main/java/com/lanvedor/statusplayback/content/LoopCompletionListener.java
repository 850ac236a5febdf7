/*
 * Loops a video page: on each playback completion it counts plays and loops, learns the clip
 * length if it is still unknown, and then either finishes the page or rewinds and restarts.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.videoplayback.VideoPlayer;

final class LoopCompletionListener implements VideoPlayer.CompletionListener {
    private final VideoPage page;

    LoopCompletionListener(VideoPage videoPage) {
        this.page = videoPage;
    }

    @Override
    public final void onCompletion(VideoPlayer player) {
        VideoPage page = this.page;
        // A completion reported at position zero counts as a play but not as a finished loop.
        if (player.getPosition() != 0) {
            page.completedLoops = page.completedLoops + 1;
        }
        page.playCount = page.playCount + 1;
        if (page.duration == 0) {
            page.duration = page.player.getDuration();
            if (page.duration > 1) {
                page.targetLoops = page.calcTargetLoops((long) page.duration);
            } else {
                // Lengths of 0 or 1 ms are discarded, so a later completion or progress read tries
                // again.
                page.duration = 0;
            }
        }
        // Gives up after four times as many plays as loops wanted
        if (page.completedLoops >= page.targetLoops || page.playCount >= page.targetLoops * 4) {
            page.finish();
            return;
        }
        page.progress = 0.0f;
        player.seekTo(0);
        player.start();
    }
}
