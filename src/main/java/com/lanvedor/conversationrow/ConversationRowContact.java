package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.protocol.messages.FMessageContact;

/**
 * A shared contact card.
 */
public final class ConversationRowContact extends ConversationRowMedia {
    private final ContactPhotoManager.ContactPhotoLoader contactLoader;

    public ConversationRowContact(Context context, FMessageContact message, ContactPhotoManager.ContactPhotoLoader contactLoader) {
        super(context, message);
        this.contactLoader = contactLoader;
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_contact;
    }
}
