/*
 * Handles a tap on a shared contact card: decodes its photo, records the card and its phone data
 * on the activity, then asks whether to save it as a new or an existing contact.
 */
package com.lanvedor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lanvedor.R;

import java.util.ArrayList;

import base.common.core.util.contact.ContactCard;

final class MessageContactClickListener implements View.OnClickListener {

    private final ViewSharedContactArrayActivity.ContactRowHolder holder;
    private final ContactCard message;

    MessageContactClickListener(ViewSharedContactArrayActivity.ContactRowHolder holder, ContactCard message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        ViewSharedContactArrayActivity.ContactRowHolder holder = this.holder;
        ContactCard message = this.message;
        Bitmap bitmap;
        // An absent or empty photo array gives a null bitmap, and both choice listeners receive
        // that null.
        if (message.photo != null && message.photo.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(message.photo, 0, message.photo.length);
        } else {
            bitmap = null;
        }
        holder.activity.selectedCard = message;
        // The two lists are rebuilt on every tap and kept parallel: index i in each belongs to the
        // card's i-th phone.
        holder.activity.phoneJids = new ArrayList();
        holder.activity.phoneNumbers = new ArrayList();
        if (message.phones != null) {
            for (ContactCard.Phone e : message.phones) {
                holder.activity.phoneNumbers.add(e.number);
                // A phone without a waId still adds a null jid, keeping the lists aligned. Phones
                // [A with waId, B without] give numbers [A, B] and jids [jidA, null].
                if (e.waId != null) {
                    com.lanvedor.jid.Jid jid = holder.activity.jidResolver.fromWaId(e.waId);
                    holder.activity.phoneJids.add(jid);
                } else {
                    holder.activity.phoneJids.add(null);
                }
            }
        }
        ViewSharedContactArrayActivity activity = holder.activity;
        // The positive button saves as a new contact, and the negative button adds to an existing
        // one.
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setMessage(activity.stringResources.getString(R.string.add_contact_as_new_or_existing))
                .setPositiveButton(activity.stringResources.getString(R.string.new_contact),
                        new ContactChoiceNewListener(activity, message, bitmap))
                .setNegativeButton(activity.stringResources.getString(R.string.existing_contact),
                        new ContactChoiceExistingListener(activity, message, bitmap))
                .create().show();
    }
}
