/*
 * A media row for an order message, labelled as an order, with the caption, or else the text,
 * under it. The contact photo loader passed in is kept in a field.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import com.lanvedor.R;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.protocol.messages.FMessageOrder;

/**
 * An order message.
 */
public final class ConversationRowOrder extends ConversationRowMedia {
    private final ContactPhotoManager.ContactPhotoLoader contactLoader;

    public ConversationRowOrder(Context context, FMessageOrder message, ContactPhotoManager.ContactPhotoLoader contactLoader) {
        super(context, message);
        this.contactLoader = contactLoader;
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_order;
    }
}
