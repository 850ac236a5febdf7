package com.lanvedor.conversationrow;

import android.content.Context;

import com.lanvedor.R;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.protocol.messages.FMessageAudio;

/**
 * A voice note, an audio row of its own kind.
 */
public final class ConversationRowVoiceNote extends ConversationRowAudio {
    private final ContactPhotoManager.ContactPhotoLoader contactLoader;

    public ConversationRowVoiceNote(Context context, FMessageAudio message, ContactPhotoManager.ContactPhotoLoader contactLoader) {
        super(context, message);
        this.contactLoader = contactLoader;
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_voice_note;
    }
}
