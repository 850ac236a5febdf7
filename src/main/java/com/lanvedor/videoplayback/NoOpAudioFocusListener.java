/*
 * Shared audio-focus listener that ignores every focus change, for callers that must pass a
 * listener but need no reaction.
 */
package com.lanvedor.videoplayback;

import android.media.AudioManager;

public final class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public static final AudioManager.OnAudioFocusChangeListener NO_OP_FOCUS_LISTENER = new NoOpAudioFocusListener();

    private NoOpAudioFocusListener() {
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
