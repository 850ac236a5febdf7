package com.lanvedor;

import android.view.View;

final class LockDismissClickListener implements View.OnClickListener {

    private final VoiceRecordingController$8 holder;
    private final boolean visible;

    LockDismissClickListener(VoiceRecordingController$8 holder, boolean visible) {
        this.holder = holder;
        this.visible = visible;
    }

    @Override
    public final void onClick(View view) {
        VoiceRecordingController$8 holder = this.holder;
        boolean visible = this.visible;
        // The flag captured at construction becomes the middle argument. The other two arguments
        // are false.
        holder.this$0.stopRecording(false, visible, false);
    }
}
