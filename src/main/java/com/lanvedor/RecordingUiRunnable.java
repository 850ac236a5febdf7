/*
 * Refreshes the recording UI by calling refreshUi(true) on the controller.
 */
package com.lanvedor;

final class RecordingUiRunnable implements Runnable {

    private final VoiceRecordingController recorder;

    RecordingUiRunnable(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        recorder.refreshUi(true);
    }
}
