/*
 * Opens a conversation with the shared contact's phone entry when its row control is tapped.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.util.Checks;

import base.common.core.util.contact.ContactCard;

final class OpenContactClickListener implements View.OnClickListener {

    private final ViewSharedContactArrayActivity.ContactRowHolder holder;
    private final ContactCard.Phone participant;

    OpenContactClickListener(ViewSharedContactArrayActivity.ContactRowHolder holder, ContactCard.Phone participant) {
        this.holder = holder;
        this.participant = participant;
    }

    @Override
    public final void onClick(View view) {
        ViewSharedContactArrayActivity.ContactRowHolder holder = this.holder;
        ContactCard.Phone participant = this.participant;
        // The participant's waId is resolved to a jid, and checkNotNull stops the open with an
        // exception if resolution returns null.
        holder.activity.conversationLauncher.open(holder.activity,
                Checks.checkNotNull(holder.activity.jidResolver.fromWaId(participant.waId)));
    }
}
