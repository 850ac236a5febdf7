/*
 * Parses each vCard in the intent into a ContactCard and binds it to an inflated row through
 * ContactRowHolder, which records one ContactTag per card in the activity's tags list. The Send
 * button is shown only when selecting; it walks that list in order and returns the vCards whose
 * tags are still selected. onActivityResult reacts only to request code 1 with RESULT_OK, by
 * forcing a delta contact sync.
 */
package com.lanvedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.voipcalling.CallHelper;

import base.common.core.util.contact.ContactCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contact cards of a shared contact message, the vCards in extra "vcards". Each card can
 * be saved to the phone book; each of its numbers that has an account can be messaged or called.
 * With extra "select", the cards get check boxes and Send returns the checked vCards as "vcards".
 */
public class ViewSharedContactArrayActivity extends DialogToastActivity {
    final JidFactory jidResolver = JidFactory.getInstance();
    final ConversationLauncher conversationLauncher = ConversationLauncher.getInstance();
    final CallHelper contactActions = CallHelper.getInstance();
    final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    /**
     * Holds one tag per card, in the order the rows were added. Send reads the selected flags from
     * here, so these must be the same objects that are set on the headers.
     */
    final List<ContactTag> tags = new ArrayList<>();
    boolean selecting;
    /** The card being saved, with its numbers and their jids (null for a number without one). */
    ContactCard selectedCard;
    ArrayList<Jid> phoneJids;
    ArrayList<String> phoneNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_shared_contact_array);
        setupActionBar();
        // Read before the rows are bound, because each row's check box visibility and header click
        // depend on it.
        selecting = getIntent().getBooleanExtra("select", false);
        ViewGroup container = findViewById(R.id.contacts_container);
        // Rows are added in the order of the vCards, which is also the order in which Send returns
        // them.
        for (String vcard : getIntent().getStringArrayListExtra("vcards")) {
            View row = getLayoutInflater().inflate(R.layout.shared_contact_row, container, false);
            new ContactRowHolder(this, row).bind(ContactCard.parse(vcard));
            container.addView(row);
        }
        View send = findViewById(R.id.send_btn);
        send.setVisibility(selecting ? View.VISIBLE : View.GONE);
        send.setOnClickListener(new SendClickListener(this));
    }

    /** A card saved to the phone book is read into the contact store. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ContactSyncManager.getInstance().startDeltaSyncForced();
        }
    }

    /** A card's row tag: the card and whether it is checked. */
    static final class ContactTag {
        final ContactCard card;
        /**
         * Every card starts checked, so pressing Send without changes returns all the vCards.
         */
        boolean selected = true;

        ContactTag(ContactCard card) {
            this.card = card;
        }
    }

    /** The views of one card. */
    static final class ContactRowHolder {
        final ViewSharedContactArrayActivity activity;
        final View view;

        ContactRowHolder(ViewSharedContactArrayActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        void bind(ContactCard card) {
            View header = view.findViewById(R.id.contact_header);
            ContactTag tag = new ContactTag(card);
            activity.tags.add(tag);
            // The tag on the header is the same object as the one in the activity's list, so a
            // change to its selected flag made through the header is what Send sees.
            header.setTag(tag);
            CheckBox checkBox = header.findViewById(R.id.cbx);
            checkBox.setChecked(tag.selected);
            checkBox.setVisibility(activity.selecting ? View.VISIBLE : View.GONE);
            if (activity.selecting) {
                header.setOnClickListener(new CheckBoxToggleListener(activity));
            }
            ((TextView) view.findViewById(R.id.contact_name)).setText(card.name);
            view.findViewById(R.id.add_contact_btn).setOnClickListener(new MessageContactClickListener(this, card));
            ViewGroup phones = view.findViewById(R.id.phones_container);
            for (ContactCard.Phone phone : card.phones) {
                View phoneRow = activity.getLayoutInflater().inflate(R.layout.shared_contact_phone_row, phones, false);
                ((TextView) phoneRow.findViewById(R.id.phone_number)).setText(phone.number);
                View message = phoneRow.findViewById(R.id.message_btn);
                View voice = phoneRow.findViewById(R.id.voice_call_btn);
                View video = phoneRow.findViewById(R.id.video_call_btn);
                // A number without a wa id has no account, so its message, voice and video buttons
                // are hidden and get no listeners.
                if (phone.waId == null) {
                    message.setVisibility(View.GONE);
                    voice.setVisibility(View.GONE);
                    video.setVisibility(View.GONE);
                } else {
                    Jid jid = activity.jidResolver.fromWaId(phone.waId);
                    // A jid with no stored contact still gets a fresh Contact, so the call buttons
                    // always have one to act on.
                    Contact contact = activity.contactStore.getContact(jid);
                    if (contact == null) {
                        contact = new Contact(jid);
                    }
                    // The message button gets the phone entry, while the voice and video buttons
                    // get the resolved contact.
                    message.setOnClickListener(new OpenContactClickListener(this, phone));
                    voice.setOnClickListener(new ForwardMessageClickListener(this, contact));
                    video.setOnClickListener(new ForwardMessageWithSenderClickListener(this, contact));
                }
                phones.addView(phoneRow);
            }
        }
    }

    static final class SendClickListener implements View.OnClickListener {
        private final ViewSharedContactArrayActivity activity;

        SendClickListener(ViewSharedContactArrayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            ArrayList<String> vcards = new ArrayList<>();
            // For example, three cards with the second unchecked return the first and third
            // vCards, in that order; with none checked the list is empty, but the result is still
            // RESULT_OK.
            for (ContactTag tag : activity.tags) {
                if (tag.selected) {
                    vcards.add(tag.card.vcard);
                }
            }
            activity.setResult(RESULT_OK, new Intent().putStringArrayListExtra("vcards", vcards));
            activity.finish();
        }
    }
}
