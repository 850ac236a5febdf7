package com.lanvedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.sync.ContactSyncManager;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.voipcalling.CallHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The new-chat list: the known contacts, businesses first and then by name, under the new group
 * and group call rows and over the invite, help and refresh rows. A tap on a contact opens its
 * chat; its call buttons start a voice or video call. The list follows the contact changes.
 */
public class ContactPickerFragment extends Fragment {
    public final ShareHandler shareHandler = ShareHandler.getInstance();
    final CallHelper callHelper = CallHelper.getInstance();
    final ConversationLauncher conversationLauncher = ConversationLauncher.getInstance();
    final BusinessProfileStore contactStore = BusinessProfileStore.getInstance();
    final ContactManager contactManager = ContactManager.getInstance();
    final AccountInfo accountInfo = AccountInfo.getInstance();
    ContactsAdapter adapter;
    ListView listView;
    private final ContactChangeNotifier.ContactChangeListener contactObserver = new ContactsObserver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_picker, container, false);
        listView = view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(R.id.contacts_empty));
        adapter = new ContactsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactPickerItemClickListener(this));
        listView.setOnItemLongClickListener(new ContactPickerItemLongClickListener(this));
        view.findViewById(R.id.new_contact_row).setOnClickListener(new ContactPickerNewContactListener(this));
        view.findViewById(R.id.new_group_row).setOnClickListener(new ContactPickerNewGroupListener(this));
        view.findViewById(R.id.group_call_row).setOnClickListener(new ContactPickerGroupCallListener(this));
        view.findViewById(R.id.invite_friends_row).setOnClickListener(new ContactPickerShareListener(this));
        view.findViewById(R.id.biz_search_row).setOnClickListener(new ContactPickerInviteListener(this));
        view.findViewById(R.id.contacts_help_row).setOnClickListener(new HelpClickListener(this));
        view.findViewById(R.id.refresh_row).setOnClickListener(new ContactPickerRefreshListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ContactChangeNotifier.instance.register(contactObserver);
        loadContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
        ContactChangeNotifier.instance.unregister(contactObserver);
    }

    /** Fills the list from the contact store, businesses first, then by name. */
    final void loadContacts() {
        List<Contact> contacts = contactStore.getAllContacts();
        Collections.sort(contacts, new ContactComparator(null, contactManager, accountInfo));
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    /** A number added on the new-contact screen (request 5) opens its chat when it has an account. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == android.app.Activity.RESULT_OK && data != null && data.getStringExtra("jid") != null) {
            conversationLauncher.open(getActivity(), com.lanvedor.jid.JidFactory.getInstance().fromString(data.getStringExtra("jid")));
            getActivity().finish();
        }
    }

    /** Reads the phone book again; the list follows when the sync tells what changed. */
    public final void refreshContacts() {
        ContactSyncManager.getInstance().startFullSync();
    }

    public final void onRowClicked(View view, int position) {
        Contact contact = adapter.getItem(position);
        if (unblockHelper.isBlocked(contact.jid)) {
            UnblockDialogFragment.newInstance(getString(R.string.unblock_before_chat, ContactManager.getContactDisplayName(contact)),
                    R.string.blocked_title, false, UnblockDialogFragment.createForJid(getActivity(), unblockHelper, contact.jid)).show(getFragmentManager(), null);
            return;
        }
        selectContact(this, contact);
    }

    /** A long press opens the contact's info screen. */
    public final boolean onRowLongClicked(View view, int position) {
        startActivity(ContactInfo.createIntent(getContext(), adapter.getItem(position).jid));
        return true;
    }

    /** Extras of a forward: the key of the stored message to forward to the picked chat. */
    public static final String EXTRA_FORWARD_JID = "forward_jid";
    public static final String EXTRA_FORWARD_ID = "forward_id";
    public static final String EXTRA_FORWARD_FROM_ME = "forward_from_me";

    /** Opens the chat with the contact (after forwarding to it, when asked) and closes the picker. */
    public static void selectContact(ContactPickerFragment picker, Contact contact) {
        Intent intent = picker.getActivity().getIntent();
        if (intent.hasExtra(EXTRA_FORWARD_ID)) {
            ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(com.lanvedor.jid.JidFactory.getInstance().fromString(intent.getStringExtra(EXTRA_FORWARD_JID)),
                    intent.getBooleanExtra(EXTRA_FORWARD_FROM_ME, false), intent.getStringExtra(EXTRA_FORWARD_ID));
            ProtocolMessage message = null;
            for (ProtocolMessage stored : MessageStore.getInstance().getMessages(key.remoteJid)) {
                if (stored.key.equals(key)) {
                    message = stored;
                }
            }
            if (message == null || !ChatActivity.getInstance().forward(message, contact.jid)) {
                picker.getActivity().finish();
                return;
            }
        }
        picker.conversationLauncher.open(picker.getActivity(), contact.jid);
        picker.getActivity().finish();
    }

    /** Calls the contact; the intent's "call_type" says voice (1) or video (2). */
    public final void startCallWithIntent(Contact contact, Intent intent) {
        callHelper.startCall(contact.jid, getActivity(), 7, true, intent.getIntExtra("call_type", 1) == 2);
    }

    /** The views of one contact's row. */
    public static final class ContactPickerRow {
        final ContactPickerFragment picker;
        final View photo;
        final TextView name;
        final TextView status;
        final View voiceCall;
        final View videoCall;

        ContactPickerRow(ContactPickerFragment picker, View view) {
            this.picker = picker;
            this.photo = view.findViewById(R.id.contact_photo);
            this.name = view.findViewById(R.id.contactpicker_row_name);
            this.status = view.findViewById(R.id.contactpicker_row_status);
            this.voiceCall = view.findViewById(R.id.voice_call_btn);
            this.videoCall = view.findViewById(R.id.video_call_btn);
        }

        void bind(Contact contact) {
            name.setText(contact.name != null ? contact.name : contact.jid.rawString);
            status.setText(contact.businessInfo);
            status.setVisibility(contact.businessInfo != null ? View.VISIBLE : View.GONE);
            photo.setOnClickListener(new ContactPickerRowClickListener(this, contact));
            voiceCall.setOnClickListener(new ContactPickerVoiceCallListener(this, contact));
            videoCall.setOnClickListener(new ContactPickerVideoCallListener(this, contact));
        }
    }

    static final class ContactsAdapter extends ArrayAdapter<Contact> {
        private final ContactPickerFragment picker;

        ContactsAdapter(ContactPickerFragment picker) {
            super(picker.getContext(), R.layout.contact_picker_row);
            this.picker = picker;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = picker.getLayoutInflater().inflate(R.layout.contact_picker_row, parent, false);
                view.setTag(new ContactPickerRow(picker, view));
            }
            ((ContactPickerRow) view.getTag()).bind(getItem(position));
            return view;
        }
    }

    static final class HelpClickListener implements View.OnClickListener {
        private final ContactPickerFragment picker;

        HelpClickListener(ContactPickerFragment picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(View view) {
            picker.startActivity(new Intent(picker.getContext(), ContactPickerHelp.class));
        }
    }

    /** Reloads the list when contacts are added, changed or deleted. */
    static final class ContactsObserver extends ContactChangeNotifier.ContactChangeListener {
        private final ContactPickerFragment picker;

        ContactsObserver(ContactPickerFragment picker) {
            this.picker = picker;
        }

        @Override
        protected void onContactsAdded(Collection<Jid> jids) {
            picker.loadContacts();
        }

        @Override
        protected void onContactChanged(Jid jid) {
            picker.loadContacts();
        }

        @Override
        protected void onContactDeleted(Jid jid) {
            picker.loadContacts();
        }
    }

    /** The picker returns several contacts at once (the new-group row then also sets result code 2). */
    public boolean multiSelect;

    /** Unblocks the contacts that a tap on a blocked row offers to unblock. */
    public final BlockListManager unblockHelper = BlockListManager.getInstance();

    /** The result the picker's screen returns. */
    public final void setResultCode(int resultCode) {
        getActivity().setResult(resultCode);
    }

    /** Hears that the picker's dialog 1 was closed. */
    public interface PickerCallback {
        void onDismissed();
    }

    PickerCallback pickerCallback;

    /**
     * The picker screen's dialogs 1-3: 1 offers to retry (read the phone book again), 2 to accept
     * and 3 to confirm the selection; each has a button that closes it.
     */
    final android.app.Dialog createDialog(int id) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        switch (id) {
            case 1:
                return builder.setPositiveButton(R.string.retry, new ContactPickerRetryListener(this))
                        .setNegativeButton(android.R.string.ok, new ContactPickerConfirmOneListener(this))
                        .setOnCancelListener(new ContactPickerDismissListener(this)).create();
            case 2:
                return builder.setPositiveButton(R.string.accept, new ContactPickerAcceptListener(this))
                        .setNegativeButton(android.R.string.cancel, new ContactPickerSelectTwoListener(this))
                        .setOnCancelListener(new ContactPickerDismissTwoListener(this)).create();
            case 3:
                return builder.setPositiveButton(android.R.string.ok, new ContactPickerConfirmListener(this))
                        .setNegativeButton(android.R.string.cancel, new ContactPickerSelectThreeListener(this))
                        .setOnCancelListener(new ContactPickerDismissThreeListener(this)).create();
            default:
                return null;
        }
    }

    final void retrySelection() {
        app.common.util.helpers.StorageFormatter.removeDialog(getActivity(), 1);
        refreshContacts();
    }

    final void acceptSelection() {
        closeWithSelection(2);
    }

    final void confirmSelection() {
        closeWithSelection(3);
    }

    /** Closes the dialog and the picker, whose screen returns OK. */
    private void closeWithSelection(int dialog) {
        app.common.util.helpers.StorageFormatter.removeDialog(getActivity(), dialog);
        setResultCode(android.app.Activity.RESULT_OK);
        getActivity().finish();
    }

    /** The picked contact of the group-call invite mode goes back to the picker's caller. */
    static void returnResult(ContactPickerFragment picker, Intent intent) {
        picker.getActivity().setResult(android.app.Activity.RESULT_OK, intent);
    }

    static void dismissPicker(ContactPickerFragment picker) {
        picker.getActivity().finish();
    }

    /**
     * Asks whether to invite the contact (extra "jid") to the group call; the picker it answers is
     * its target fragment. The preferences count the confirmations.
     */
    public static final class InviteToGroupCallConfirmationFragment extends android.support.v4.app.DialogFragment {
        final com.lanvedor.core.AppPreferences appPreferences = com.lanvedor.core.AppPreferences.getInstance();

        public static InviteToGroupCallConfirmationFragment newInstance(ContactPickerFragment picker, Jid contact) {
            InviteToGroupCallConfirmationFragment fragment = new InviteToGroupCallConfirmationFragment();
            Bundle args = new Bundle();
            args.putString("jid", contact.rawString);
            fragment.setArguments(args);
            fragment.setTargetFragment(picker, 0);
            return fragment;
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            Jid contact = com.lanvedor.jid.JidFactory.getInstance().fromString(getArguments().getString("jid"));
            return new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(R.string.invite_to_group_call_ask)
                    .setPositiveButton(R.string.invite_to_group_call, new InviteToGroupCallConfirmListener(this, contact))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
    }
}
