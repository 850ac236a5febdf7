/*
 * Stops the recording from the lock UI, passing the visibility flag captured when the listener was
 * built.
 */
package com.lanvedor;

import android.view.View;

final class LockDismissClickListener implements View.OnClickListener {

    private final VoiceRecordingController.LockUi holder;
    private final boolean visible;

    LockDismissClickListener(VoiceRecordingController.LockUi holder, boolean visible) {
        this.holder = holder;
        this.visible = visible;
    }

    @Override
    public final void onClick(View view) {
        VoiceRecordingController.LockUi holder = this.holder;
        // The flag goes to stopRecording as its second argument. The first and third arguments are
        // fixed false.
        boolean visible = this.visible;
        holder.controller.stopRecording(false, visible, false);
    }
}
