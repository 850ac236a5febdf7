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
        // The chat is named as its title names it.
        String name = com.lanvedor.contact.ContactManager.getInstance().getDisplayName(com.lanvedor.data.BusinessProfileStore.getInstance().getContact(this.activity.chatContact.key));
        AudioPickerActivity.SendConfirmationDialogFragment.newInstance(this.activity.selectedAudio, name).show(this.activity.getSupportFragmentManager(), "");
    }
}
