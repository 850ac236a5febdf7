/*
 * Hides the voice note lock container in the recording view.
 */
package com.lanvedor;

import android.view.View;
import com.lanvedor.R;

final class HideLockContainerRunnable implements Runnable {

    private final VoiceRecordingController.LockUi holder;

    HideLockContainerRunnable(VoiceRecordingController.LockUi holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // GONE removes the container from layout as well as from view, so neighbouring views
        // reflow.
        holder.controller.recordingView.findViewById(R.id.voice_note_lock_container).setVisibility(View.GONE);
    }
}
