/*
 * Row click handler that starts the row activity's contact action for the captured contact.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.data.Contact;

final class ForwardMessageClickListener implements View.OnClickListener {

    private final ViewSharedContactArrayActivity.ContactRowHolder holder;
    private final Contact contact;

    ForwardMessageClickListener(ViewSharedContactArrayActivity.ContactRowHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        ViewSharedContactArrayActivity.ContactRowHolder holder = this.holder;
        Contact contact = this.contact;
        // Passes the activity, 15 and true to contactActions.start. The request value 15 is shared
        // with ForwardMessageWithSenderClickListener.
        holder.activity.contactActions.start(contact, holder.activity, 15, true);
    }
}
