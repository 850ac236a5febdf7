/*
 * Starts the voice recorder if a recording is still pending when this runs. It then stamps the
 * start time and kicks off the timer. A failed start is turned into a stopped recording with an
 * error shown to the user.
 */
package com.lanvedor;

import android.os.Build;
import android.os.SystemClock;

import com.lanvedor.R;
import com.lanvedor.util.Log;

final class StartRecordingRunnable implements Runnable {

    private final VoiceRecordingController recorder;

    StartRecordingRunnable(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        VoiceRecordingController recorder = this.recorder;
        // The pending check lets a recording cancelled before this ran be skipped without touching
        // the recorder.
        if (recorder.isRecordingPending()) {
            Log.i("voicenote/startvoicenote/start");
            // Silences the start sound stream, but only on API level 16 and above.
            if (Build.VERSION.SDK_INT >= 16) {
                VoiceRecordingController.soundPool.setVolume(recorder.startSoundStreamId, 0.0f, 0.0f);
            }
            try {
                recorder.voiceRecorder.recorder.start();
                // elapsedRealtime is monotonic and unaffected by wall-clock changes, so durations
                // measured from this stamp stay correct.
                recorder.recordingStartTime = SystemClock.elapsedRealtime();
                recorder.timerHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                Log.e("voicenote/startvoicenote/startfailed", e);
                recorder.stopRecording(false, false, true);
                recorder.ui.showError(R.string.error_setup_recorder);
            }
        } else {
            Log.i("voicenote/startvoicenote/skip");
        }
    }
}
