package com.lanvedor;

import android.view.View;

final class AudioSendClickListener
implements View.OnClickListener {
    private final AudioPickerActivity activity;

    AudioSendClickListener(AudioPickerActivity audioPickerActivity) {
        this.activity = audioPickerActivity;
    }

    @Override
    public final void onClick(View view) {
        // The selected audio and the contact name are read at click time, not when the listener
        // was built.
        AudioPickerActivity.SendConfirmationDialogFragment.newInstance(this.activity.selectedAudio, this.activity.chatContact.displayName).show(this.activity.getSupportFragmentManager(), "");
    }
}
