/*
 * Row click handler like ForwardMessageClickListener, but it uses the variant with an extra
 * option.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.data.Contact;

final class ForwardMessageWithSenderClickListener implements View.OnClickListener {

    private final ViewSharedContactArrayActivity.ContactRowHolder holder;
    private final Contact contact;

    ForwardMessageWithSenderClickListener(ViewSharedContactArrayActivity.ContactRowHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        ViewSharedContactArrayActivity.ContactRowHolder holder = this.holder;
        Contact contact = this.contact;
        // Same arguments as the plain forward listener, plus a final true for startWithOption.
        holder.activity.contactActions.startWithOption(contact, holder.activity, 15, true, true);
    }
}
