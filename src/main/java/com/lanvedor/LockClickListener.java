/*
 * Asks the recording controller to lock the current recording when the lock control is tapped.
 */
package com.lanvedor;

import android.view.View;

final class LockClickListener implements View.OnClickListener {

    private final VoiceRecordingController recorder;

    LockClickListener(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onClick(View view) {
        recorder.handleLock(true);
    }
}
