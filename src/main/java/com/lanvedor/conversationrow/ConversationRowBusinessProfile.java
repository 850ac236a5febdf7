/*
 * Shows a shared business profile as a media row with its own label. It also keeps the photo
 * loader and RowHelper its creator passes in.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.protocol.messages.FMessageBusinessProfile;

/**
 * A shared business profile.
 */
public final class ConversationRowBusinessProfile extends ConversationRowMedia {
    private final ContactPhotoManager.ContactPhotoLoader contactLoader;
    private final RowHelper rowHelper;

    /**
     * Both extra arguments are stored only after super returns, so they are still unset while the
     * base constructor runs.
     */
    public ConversationRowBusinessProfile(Context context, FMessageBusinessProfile message, ContactPhotoManager.ContactPhotoLoader contactLoader, RowHelper rowHelper) {
        super(context, message);
        this.contactLoader = contactLoader;
        this.rowHelper = rowHelper;
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_business_profile;
    }
}
