/*
 * Toggles playback of the voice note preview, restarting from the beginning after it has finished.
 * On play it starts progress updates and notifies listeners. The preview UI is refreshed after
 * either branch.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.util.Log;

import java.io.IOException;

final class PreviewClickListener implements View.OnClickListener {

    private final VoiceRecordingController recorder;

    PreviewClickListener(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onClick(View view) {
        VoiceRecordingController recorder = this.recorder;
        // A playing preview is paused, and the play branch is skipped entirely.
        if (recorder.previewPlayer.isPlaying()) {
            recorder.pausePreview();
        } else {
            try {
                if (false) {
                    throw (IOException) null;
                }
                // Restart from the beginning once playback has reached the end.
                if (recorder.previewPlayer.getCurrentPosition() == recorder.previewPlayer.getDuration()) {
                    recorder.previewPlayer.seekTo(0);
                }
                // Position 0 means a fresh play, either never started or just rewound, so start is
                // used. Any other position resumes where playback paused.
                if (recorder.previewPlayer.getCurrentPosition() == 0) {
                    recorder.previewPlayer.start();
                } else {
                    recorder.previewPlayer.resume();
                }
                // Starts the progress updates on the preview handler, and then tells listeners
                // through voiceNoteEvents that preview playback began.
                recorder.previewHandler.post(recorder.previewProgressRunnable);
                recorder.voiceNoteEvents.notifyPreviewPlay();
            } catch (IOException e) {
                Log.e("voicenoterecordingui/showvoicenotepreview/ error playing voice note preview ", e);
            }
        }
        // Runs whether the preview was paused, played or failed, so the controls always reflect
        // the player's current state.
        recorder.updatePreviewUi();
    }
}
