/*
 * Opens BusinessProfileExtraFieldsActivity for the contact captured when the listener was built,
 * then logs a ProfileActionEvent with action 8 through the section's stats logger.
 */
package com.lanvedor.biz;

import android.content.Intent;
import android.view.View;

import com.lanvedor.data.Contact;
import com.lanvedor.fieldstats.events.ProfileActionEvent;
import com.lanvedor.util.Checks;

final class OtherDetailsClickListener implements View.OnClickListener {
    private final BusinessProfileSection section;
    private final Contact contact;

    OtherDetailsClickListener(BusinessProfileSection section, Contact contact) {
        this.section = section;
        this.contact = contact;
    }

    public final void onClick(View view) {
        BusinessProfileSection section = this.section;
        Contact contact = this.contact;
        Intent intent = new Intent(section.activity, BusinessProfileExtraFieldsActivity.class);
        // BusinessProfileExtraFieldsActivity parses this "jid" extra in onCreate; the contact's
        // jid must be non-null here.
        intent.putExtra("jid", Checks.checkNotNull(contact.jid).rawString);
        section.activity.startActivity(intent);
        ProfileActionEvent event = new ProfileActionEvent();
        event.action = 8;
        section.fieldStats.logEvent(event);
    }
}
