/*
 * Shows the extra business-profile fields of one contact, whose jid arrives as the "jid" string
 * extra of the starting intent. onCreate parses the jid, sets the title from the contact, inflates
 * the layout, builds an ExtraFieldsController over the content view, binds the stored profile and
 * registers profileListener with the shared ContactChangeNotifier; onDestroy unregisters it. The
 * listener reacts to a general refresh and to events for this activity's jid, by re-reading the
 * title or rebinding the fields.
 */
package com.lanvedor.biz;

import android.os.Bundle;

import com.lanvedor.R;
import com.lanvedor.ChatBaseActivity;
import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.contact.ContactManager;
import com.lanvedor.data.BusinessProfileData;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.Checks;

public class BusinessProfileExtraFieldsActivity extends ChatBaseActivity {
    public Jid jid;
    private ExtraFieldsController extraFieldsController;
    private final JidFactory jidFactory = JidFactory.getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();
    private final BusinessProfileStore businessProfileStore = BusinessProfileStore.getInstance();
    private final ContactChangeNotifier profileObserver = ContactChangeNotifier.instance;
    /**
     * Obtained through BusinessProfileStore.getInstance(), the same way as businessProfileStore;
     * refreshTitle reads the contact through this field.
     */
    private final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    private Contact contact;
    /**
     * The add and delete callbacks compare the event jid with this activity's jid, so events for
     * other contacts and null jids are ignored.
     */
    private final ContactChangeNotifier.ContactChangeListener profileListener = new ContactChangeNotifier.ContactChangeListener() {
        @Override
        public final void onRefresh() {
            BusinessProfileExtraFieldsActivity.this.refreshTitle();

        }

        protected final void onContactAdded(Jid jid) {
            if (jid != null && jid.equals(BusinessProfileExtraFieldsActivity.this.jid)) {
                BusinessProfileExtraFieldsActivity.this.refreshTitle();
            }

        }

        protected final void onContactDeleted(Jid jid) {
            if (jid != null && jid.equals(BusinessProfileExtraFieldsActivity.this.jid)) {
                BusinessProfileExtraFieldsActivity.refreshExtraFields(BusinessProfileExtraFieldsActivity.this);
            }

        }
    };

    /**
     * Static, so it takes the activity explicitly; it binds only when a stored profile exists and
     * the controller has been built, so a call before onCreate builds the controller does nothing.
     */
    public static void refreshExtraFields(BusinessProfileExtraFieldsActivity extraFields) {
        BusinessProfileData businessProfile = extraFields.businessProfileStore.getBusinessProfile(extraFields.jid);
        if (businessProfile != null && extraFields.extraFieldsController != null) {
            extraFields.extraFieldsController.bind(businessProfile);
        }
    }

    /**
     * Also updates the contact field, which onCreate then hands to the ExtraFieldsController, so
     * it must run before the controller is built.
     */
    public final void refreshTitle() {
        this.contact = this.contactStore.getContact(jid);
        this.setTitle(this.contactManager.getDisplayName(this.contact));
    }

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // OtherDetailsClickListener writes this extra as the jid's raw string; the parsed value
        // goes through Checks.checkNotNull before any lookup uses it.
        this.jid = Checks.checkNotNull(this.jidFactory.fromString(this.getIntent().getStringExtra("jid")));
        this.refreshTitle();
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.setContentView(R.layout.smb_extra_business_profile_activity_view);
        this.extraFieldsController = new ExtraFieldsController(this, this.findViewById(android.R.id.content), this.contact, true);
        refreshExtraFields(this);
        // Registered after the first bind; onDestroy must unregister this same listener object so
        // the notifier stops calling into a destroyed activity.
        this.profileObserver.register(this.profileListener);

    }

    public void onDestroy() {
        super.onDestroy();
        this.profileObserver.unregister(this.profileListener);
    }
}
