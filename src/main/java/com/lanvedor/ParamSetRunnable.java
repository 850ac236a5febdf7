/*
 * Applies the mode captured at construction to the recorder's container through
 * StorageFormatter.applyMode when run.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

final class ParamSetRunnable implements Runnable {

    private final VoiceRecordingController recorder;
    private final int mode;

    ParamSetRunnable(VoiceRecordingController recorder, int mode) {
        this.recorder = recorder;
        this.mode = mode;
    }

    @Override
    public final void run() {
        VoiceRecordingController recorder = this.recorder;
        StorageFormatter.applyMode(recorder.container, mode);
    }
}
