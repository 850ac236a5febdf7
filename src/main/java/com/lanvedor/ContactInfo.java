/*
 * Drives a contact's info screen for the jid in the intent's "jid" extra. onCreate parses the jid
 * and wires each button and row to a small listener class. It fills the number, mute switch, name,
 * business profile and media count, registers a contact change observer and starts a background
 * task. That task reads the phone book photo and the groups shared with the jid, then posts each
 * result to the UI handler. onDestroy unregisters the observer and cancels the task.
 */
package com.lanvedor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.voipcalling.CallHelper;

import java.lang.ref.WeakReference;

/**
 * A contact's info screen, for the jid in extra "jid": photo, name and number, voice and video
 * call, the chat's media card (a tap opens its gallery), and a refresh that reads the phone book
 * again. The photo loads in the background.
 */
public class ContactInfo extends DialogToastActivity {
    /**
     * Process-wide helpers read by this screen and its listener classes.
     */
    public final CallHelper callHelper = CallHelper.getInstance();
    final ChatActivity muteController = ChatActivity.getInstance();
    final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    /**
     * Set first in onCreate from the extra; the views, listeners, observer and background task all
     * read it afterwards.
     */
    public Jid chatJid;
    /**
     * Kept so that onDestroy can cancel it.
     */
    ContactLoadTask loadTask;
    ImageView photoView;
    TextView nameView;
    /**
     * Built on first need, only for a business contact, and reused after that.
     */
    com.lanvedor.biz.BusinessProfileSection businessSection;
    /**
     * One object for the screen's life, so the same observer that is registered is later
     * unregistered.
     */
    private final ContactChangeNotifier.ContactChangeListener contactObserver = new ContactObserver(this);

    public static Intent createIntent(Context context, Jid jid) {
        // The jid travels as its raw string and is parsed back in onCreate.
        return new Intent(context, ContactInfo.class).putExtra("jid", jid.rawString);
    }

    /** Opens the screen of this jid from the activity, with the given transition. */
    public static void start(Jid jid, android.app.Activity activity, android.support.v4.app.ActivityOptionsCompat options) {
        // Null options mean the default transition.
        activity.startActivity(createIntent(activity, jid), options == null ? null : options.toBundle());
    }

    /** Opens the contact's info screen from another screen, with its transition options. */
    public static void launch(Contact contact, Activity activity, ActivityOptionsCompat options) {
        start(contact.jid, activity, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the view setup, because getNumber and the listeners read chatJid.
        chatJid = JidFactory.getInstance().fromString(getIntent().getStringExtra("jid"));
        setContentView(R.layout.contact_info);
        setupActionBar();
        photoView = findViewById(R.id.contact_photo);
        nameView = findViewById(R.id.contact_name);
        TextView numberView = findViewById(R.id.contact_number);
        numberView.setText(getNumber());
        numberView.setOnLongClickListener(new ContactJidLongClickListener(this, chatJid.rawString));
        findViewById(R.id.voice_call_btn).setOnClickListener(new ContactActionClickListener(this));
        findViewById(R.id.video_call_btn).setOnClickListener(new ContactActionAltClickListener(this));
        findViewById(R.id.header_video_call_btn).setOnClickListener(new ContactActionFlagClickListener(this));
        findViewById(R.id.refresh_btn).setOnClickListener(new ContactRefreshClickListener(this));
        findViewById(R.id.message_btn).setOnClickListener(new ContactChatOpenClickListener(this));
        findViewById(R.id.mute_layout).setOnClickListener(new MuteDialogClickListener(this));
        android.widget.CompoundButton muteSwitch = findViewById(R.id.mute_switch);
        // The switch starts from the cached mute flag; its listener is attached afterwards, so
        // this first state triggers no callback.
        muteSwitch.setChecked(ChatSettingsStore.getInstance().isMuted(chatJid));
        muteSwitch.setOnCheckedChangeListener(new ContactMuteListener(this));
        findViewById(R.id.notification_settings_row).setOnClickListener(new NotificationSettingsClickListener(this));
        findViewById(R.id.starred_messages_row).setOnClickListener(new StarredMessagesClickListener(this));
        MediaCard mediaCard = findViewById(R.id.media_card);
        mediaCard.setOpenGalleryListener(new MediaCardListener(this));
        // The count is of the media present at creation; nothing in this class refreshes it later.
        mediaCard.setMediaCount(MediaGallery.loadMedia(chatJid).size());
        updateName();
        // Passing true also asks the server, which is how a contact not yet known as a business
        // can become one.
        updateBusinessProfile(true);
        // Registered only after the views exist, because a change calls updateName and
        // updateBusinessProfile, which use them.
        ContactChangeNotifier.instance.register(contactObserver);
        loadTask = new ContactLoadTask(this, getContentResolver(), getNumber());
        // Uses the thread pool, so the task does not queue behind other AsyncTasks on the default
        // serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request 12 with RESULT_OK, the mute state is read again; the listener is detached
        // while the switch is set, so the refresh is not taken as a user toggle and applied a
        // second time.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            android.widget.CompoundButton muteSwitch = findViewById(R.id.mute_switch);
            muteSwitch.setOnCheckedChangeListener(null);
            muteSwitch.setChecked(ChatSettingsStore.getInstance().isMuted(chatJid));
            muteSwitch.setOnCheckedChangeListener(new ContactMuteListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change callbacks into the closing screen; cancel(true) may interrupt the
        // background read.
        ContactChangeNotifier.instance.unregister(contactObserver);
        loadTask.cancel(true);
    }

    public final Jid getJid() {
        return chatJid;
    }

    /** The phone number of the jid's user part, "+" and digits. */
    final String getNumber() {
        // The user part ends at the first '@'; a raw string "15550102000@host" gives
        // "+15550102000".
        return "+" + chatJid.rawString.substring(0, chatJid.rawString.indexOf('@'));
    }

    final void updateName() {
        Contact contact = contactStore.getContact(chatJid);
        // a business not in the phone book is named as the server verified it
        String name = contact.name != null ? contact.name : com.lanvedor.contact.ContactManager.getBusinessName(contact);
        // With neither the stored name nor the business name known, the number stands as the
        // title.
        nameView.setText(name != null ? name : getNumber());
    }

    /** Shows a business contact's profile; with fetch it also asks the server for the latest. */
    final void updateBusinessProfile(boolean fetch) {
        Contact contact = contactStore.getContact(chatJid);
        // A null or non-business contact gets no section; with fetch set, it only asks the server.
        if (contact == null || !contact.isBusinessAccount()) {
            if (fetch) {
                // the server's profile reply tells whether the contact is a business (BusinessProfileResponseHandler)
                new com.lanvedor.biz.BusinessProfileSection.BusinessProfileFetchTask(this, false, chatJid, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return;
        }
        if (businessSection == null) {
            businessSection = new com.lanvedor.biz.BusinessProfileSection(this, findViewById(R.id.business_profile_section), contact, false);
        }
        // The same section is updated on each call, with a listener that saves this contact.
        businessSection.updateProfile(fetch, false, contact, new com.lanvedor.biz.SaveBusinessContactListener(this, contact));
    }

    /** Reads the phone book again; the name follows when the sync tells it changed. */
    public final void refreshContact() {
        // Only starts a forced delta sync; ContactObserver updates the name when this jid's change
        // is notified.
        ContactSyncManager.getInstance().startDeltaSyncForced();
    }

    /** Copies the number to the clipboard. */
    public final boolean onJidLongClick(String jid) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the jid string, and its text is the +number, not the jid.
        clipboard.setPrimaryClip(ClipData.newPlainText(jid, getNumber()));
        Toast.makeText(this, R.string.number_copied, Toast.LENGTH_SHORT).show();
        return true;
    }

    static void setPhoto(ContactInfo info, Bitmap photo) {
        // Without a phone book photo, the default avatar is shown.
        if (photo == null) {
            info.photoView.setImageResource(R.drawable.avatar_contact);
        } else {
            info.photoView.setImageBitmap(photo);
        }
    }

    /** Loads the phone book's photo of the number; the UI takes it only while the screen lives. */
    static final class ContactLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so a running read does not keep a closed screen alive; when the referent is gone,
         * nothing is posted.
         */
        final WeakReference<ContactInfo> infoRef;
        private final ContentResolver contentResolver;
        private final String number;

        ContactLoadTask(ContactInfo info, ContentResolver contentResolver, String number) {
            this.infoRef = new WeakReference<>(info);
            this.contentResolver = contentResolver;
            this.number = number;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; all view work below is posted to the UI handler.
            Bitmap photo = ContactPhotoManager.readPhoto(contentResolver, number);
            ContactInfo info = infoRef.get();
            if (info != null) {
                // The runnable chosen depends on whether a photo was read.
                info.uiHandler.post(photo == null ? new ContactPhotoClearRunnable(this) : new ContactPhotoUpdateRunnable(this, photo));
                java.util.List<Contact> groups = new java.util.ArrayList<>();
                java.util.ArrayList<ContactItem> items = new java.util.ArrayList<>();
                // Each shared group becomes a contact for the count title and an item for the
                // rows, in the order GroupManager returns them; the two posts then run in that
                // order on the main thread.
                for (Jid group : GroupManager.getInstance().getGroupsOf(info.chatJid)) {
                    Contact contact = info.contactStore.getContact(group);
                    groups.add(contact);
                    items.add(new ContactItem(contact));
                }
                info.uiHandler.post(new ContactGroupsUpdateRunnable(this, groups));
                info.uiHandler.post(new ContactListUpdateRunnable(this, items));
            }
            return null;
        }

    }

    /** Shows the new name when the phone book's entry of this jid changes. */
    static final class ContactObserver extends ContactChangeNotifier.ContactChangeListener {
        private final ContactInfo info;

        ContactObserver(ContactInfo info) {
            this.info = info;
        }

        @Override
        protected void onContactChanged(Jid jid) {
            // Changes to other jids are ignored; false refreshes the profile without another
            // server request.
            if (jid.equals(info.chatJid)) {
                info.updateName();
                info.updateBusinessProfile(false);
            }
        }
    }

    /** A row of the groups in common: the group's contact. */
    public static final class ContactItem {
        public final Contact contact;

        ContactItem(Contact contact) {
            this.contact = contact;
        }
    }

    /** The title of the groups in common: how many there are, hidden when none. */
    static void setGroups(ContactInfo info, java.util.List<Contact> groups) {
        TextView title = info.findViewById(R.id.groups_in_common_title);
        // For example, three groups select the plural for 3 and leave the title visible, while
        // none hides it.
        title.setText(info.getResources().getQuantityString(R.plurals.groups_in_common, groups.size(), groups.size()));
        title.setVisibility(groups.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** The rows of the groups in common: a tap opens the group's chat, a long press its info. */
    static void setGroupItems(ContactInfo info, java.util.ArrayList<ContactItem> items) {
        android.view.ViewGroup list = info.findViewById(R.id.groups_in_common_list);
        // Cleared first, so a repeated post does not duplicate the rows.
        list.removeAllViews();
        for (ContactItem item : items) {
            // Inflated without attaching, so the addView below adds each row exactly once.
            android.view.View row = info.getLayoutInflater().inflate(R.layout.contact_info_group_row, list, false);
            ((TextView) row.findViewById(R.id.group_name)).setText(com.lanvedor.contact.ContactManager.getContactDisplayName(item.contact));
            // A tap opens the group's chat, a long press opens its info, and the row's chat button
            // has its own listener.
            row.setOnClickListener(new ContactItemClickListener(info, item));
            row.setOnLongClickListener(new ContactItemLongClickListener(info, item));
            row.findViewById(R.id.group_chat_btn).setOnClickListener(new ContactChatClickListener(info, item));
            list.addView(row);
        }
    }

    public void onContactItemClick(ContactItem item) {
        startActivity(Conversation.createIntent(this, item.contact.jid));
    }

    public boolean onContactItemLongClick(ContactItem item) {
        // Null options use the default transition; returning true consumes the long press, so no
        // tap follows.
        GroupChatInfo.start(item.contact, this, null);
        return true;
    }

    /** The chats of the history list: ten rows while collapsed, where the eleventh expands it. */
    final ContactHistoryAdapter historyAdapter = new ContactHistoryAdapter();

    static final class ContactHistoryAdapter extends android.widget.BaseAdapter {
        final java.util.List<Jid> jids = new java.util.ArrayList<>();
        boolean expanded;

        @Override
        public int getCount() {
            // Collapsed, at most 11 rows show: 10 chats and a see-all row at position 10. With 25
            // jids, 11 rows show collapsed and 25 expanded; with 7 jids, all 7 show and there is
            // no see-all row.
            return expanded ? jids.size() : Math.min(jids.size(), 11);
        }

        @Override
        public Object getItem(int position) {
            return jids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            // Reuses the recycled row when one is given.
            TextView row = (TextView) (convertView != null ? convertView
                    : android.view.LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            // Only position 10 of a collapsed list shows the see-all text, even when exactly 11
            // jids exist; every other row shows the jid's raw string.
            row.setText(!expanded && position == 10 ? parent.getContext().getString(R.string.see_all) : jids.get(position).rawString);
            return row;
        }

        Jid getItemJid(int position) {
            // Position 10 of a collapsed list still returns the jid stored there, not a see-all
            // marker.
            return jids.get(position);
        }
    }
}
