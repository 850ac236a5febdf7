/*
 * Shows shared contact cards as one multi-contact thumbnail that takes the media label's place in
 * the balloon. A tap on the balloon opens a screen with every vcard, and a long press keeps the
 * media row's listener. showMedia turns each vcard into a Contact, keyed by a jid taken from its
 * first phone, so the thumbnail can load their photos through the given loader.
 */
package com.lanvedor.conversationrow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.R;
import com.lanvedor.ViewSharedContactArrayActivity;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.coreui.MultiContactThumbnail;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.messages.FMessageContact;

import base.common.core.util.contact.ContactCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared contact cards: their photos in one thumbnail above their names; a tap shows the cards.
 */
public final class ConversationRowContact extends ConversationRowMedia {
    private final ContactPhotoManager.ContactPhotoLoader contactLoader;
    private final MultiContactThumbnail thumbnail;

    public ConversationRowContact(Context context, FMessageContact message, ContactPhotoManager.ContactPhotoLoader contactLoader) {
        super(context, message);
        this.contactLoader = contactLoader;
        // The thumbnail goes in at the label's index in the same parent so it takes the label's
        // place; the label is then hidden rather than removed.
        View label = findViewById(R.id.media_label);
        ViewGroup balloon = (ViewGroup) label.getParent();
        this.thumbnail = (MultiContactThumbnail) LayoutInflater.from(context).inflate(R.layout.conversation_row_contact_thumbnail, balloon, false);
        balloon.addView(thumbnail, balloon.indexOfChild(label));
        label.setVisibility(GONE);
        // The whole balloon, not only the thumbnail, opens the cards, and the long press uses the
        // same listener as other media rows.
        balloon.setOnClickListener(new OpenCardsListener());
        balloon.setOnLongClickListener(longClickListener);
        // Placed after thumbnail is assigned, so this call actually fills it; the box argument is
        // not read here.
        showMedia(null);
    }

    /** Each card as a contact, by the account of its first number (or the number itself), for its photo; none while the row is built. */
    @Override
    protected void showMedia(android.widget.TextView box) {
        // thumbnail is a final field, so it is null only before this class's constructor sets it.
        if (thumbnail == null) {
            return;
        }
        List<Contact> contacts = new ArrayList<>();
        for (String vcard : ((FMessageContact) getFMessage()).getVcards()) {
            ContactCard card = ContactCard.parse(vcard);
            // Example: a first phone with waId "15551234" uses that id; without one, the number
            // "+1 (555) 123-4" becomes "15551234"; a card with no phones gets "0".
            String id = card.phones.isEmpty() ? "0" : card.phones.get(0).waId != null ? card.phones.get(0).waId : card.phones.get(0).number.replaceAll("[^0-9]", "");
            contacts.add(new Contact(JidFactory.getInstance().fromWaId(id)));
        }
        // An empty vcard list leaves the thumbnail as it was.
        if (!contacts.isEmpty()) {
            thumbnail.setContacts(contacts, contactLoader, null);
        }
    }

    /** Opens the screen that shows the cards. */
    final class OpenCardsListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The vcards are read from the current message at tap time, so after a rebind the row
            // opens the new cards.
            getContext().startActivity(new Intent(getContext(), ViewSharedContactArrayActivity.class)
                    .putStringArrayListExtra("vcards", ((FMessageContact) getFMessage()).getVcards()));
        }
    }

    @Override
    protected int getMediaLabel() {
        return R.string.media_label_contact;
    }
}
