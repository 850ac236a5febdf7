/*
 * Shows the home screen's chat list and drives selection, row loading and the backup header.
 * refresh rebuilds the jid list from ChatListManager, leaving out archived chats and moving pinned
 * ones to the top. The adapter then binds each row through a per-jid RowBinder cached in binders.
 * That binder's last message is dropped when a new message arrives for the chat, so the next bind
 * loads it again. A long press starts an action mode whose callback reads and clears the shared
 * selected set. Menu picks either act on the chats directly or open the mute and leave-group
 * dialogs. Backup events arrive in HeaderHolder, which posts every view change to the main looper.
 */
package com.lanvedor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvedor.backup.BackupService;
import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageHolder;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.jobqueue.JobQueue;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.ProgressAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chats tab of the home screen: one row a chat from ChatListManager, newest first with pinned
 * chats on top and archived chats left out. A tap opens the chat; a long press selects rows and
 * offers archive, pin, mute, delete and exit group for them. Above the rows, a header shows the
 * progress of a chats backup while one runs.
 */
public class ConversationsFragment extends Fragment {
    /**
     * Tag under which the list fragment is looked up, so that ExitGroupDialogFragment can borrow
     * its displayName.
     */
    static final String TAG = "conversations";
    /**
     * Bits combined into ChatRow.flags. For example, a pinned, muted group gets 1 | 2 | 4 = 7.
     */
    static final int FLAG_GROUP = 1;
    static final int FLAG_MUTED = 2;
    static final int FLAG_PINNED = 4;

    final ChatListManager chatListManager = ChatListManager.getInstance();
    final ChatInfoCache chatInfoCache = ChatInfoCache.getInstance();
    final ContactStore contactStore = ContactStore.getInstance();
    final MessageStore messageStore = MessageStore.getInstance();
    final ChatActivity chatActivity = ChatActivity.getInstance();
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    final RowLoader rowLoader = new RowLoader(RowExecutor.getInstance());
    /**
     * The rows currently shown, rebuilt by refresh. Adapter positions index straight into this
     * list.
     */
    final List<Jid> chats = new ArrayList<>();
    /**
     * One cached binder per chat, reused across rebuilds and recycled views until a new message
     * for that chat removes it.
     */
    final Map<Jid, RowBinder> binders = new HashMap<>();
    /**
     * Insertion-ordered and duplicate-free. It is cleared only when the action mode is destroyed.
     */
    final Set<Jid> selected = new LinkedHashSet<>();
    final ChatsAdapter adapter = new ChatsAdapter();
    final HeaderHolder headerHolder = new HeaderHolder(this);
    final MessageObserver messageObserver = new MessageObserver() {
        @Override
        public void onMessageAdded(ProtocolMessage protocolMessage) {
            // Dropping the binder discards its cached last message, so the next bind of that chat
            // creates a fresh binder and reads the new newest message.
            binders.remove(protocolMessage.key.remoteJid);
            refresh();
        }
    };
    final ChatActivity.ContactsUpdater.Listener chatsUpdated = new ChatActivity.ContactsUpdater.Listener() {
        @Override
        public void onContactsUpdated(List<Contact> contacts) {
            refresh();
        }
    };
    ActionMode actionMode;
    ListView listView;
    View headerView;
    /**
     * Inflated once per view creation but only placed into the list when a backup starts.
     */
    View backupHeader;
    ImageView statusIcon;
    TextView titleView;
    TextView subtitleView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.conversations, container, false);
        listView = root.findViewById(android.R.id.list);
        listView.setEmptyView(root.findViewById(android.R.id.empty));
        backupHeader = inflater.inflate(R.layout.conversations_backup_header, listView, false);
        statusIcon = backupHeader.findViewById(R.id.backup_status_icon);
        titleView = backupHeader.findViewById(R.id.backup_title);
        subtitleView = backupHeader.findViewById(R.id.backup_subtitle);
        progressBar = backupHeader.findViewById(R.id.backup_progress);
        backupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted rather than run inline, so the removal runs on the main looper after any
                // header updates already queued there.
                uiHandler.post(new HeaderRemoveTask(headerHolder, getActivity()));
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the header view when it is present. The instanceof test makes a
                // tap on the header, or on anything that is not a chat, do nothing here.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Jid) {
                    // While rows are selected a tap toggles selection instead of opening the chat.
                    if (actionMode != null) {
                        toggleSelection((Jid) item);
                    } else {
                        startActivity(Conversation.createIntent(getActivity(), (Jid) item));
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause as pairs, so the observers only fire
        // while the fragment is in the foreground.
        MessageNotifier.INSTANCE.register(messageObserver);
        chatActivity.contactsUpdater.register(chatsUpdated);
        BackupService.getInstance().register(headerHolder);
        // Changes that happened while paused were not observed, so the list is rebuilt on every
        // resume.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageNotifier.INSTANCE.unregister(messageObserver);
        chatActivity.contactsUpdater.unregister(chatsUpdated);
        BackupService.getInstance().unregister(headerHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the row loader's thread, if it was ever started, when the fragment goes away.
        if (rowLoader.loaderThread != null) {
            rowLoader.loaderThread.running = true;
            rowLoader.loaderThread.interrupt();
        }
    }

    /** Reads the chats again from ChatListManager: pinned first, newest pin first, then the rest in the list's order. */
    void refresh() {
        chats.clear();
        for (Jid jid : chatListManager.getAllJids()) {
            // Archived chats are skipped entirely, so they never reach the adapter.
            if (!chatInfoCache.isArchived(jid)) {
                chats.add(jid);
            }
        }
        // Collections.sort is stable and the comparator orders by larger pinned value first.
        // Unpinned chats all have 0, so they keep ChatListManager's order below the pinned ones.
        Collections.sort(chats, new Comparator<Jid>() {
            @Override
            public int compare(Jid a, Jid b) {
                return Long.compare(pinned(b), pinned(a));
            }
        });
        adapter.notifyDataSetChanged();
    }

    long pinned(Jid jid) {
        MessageHolder holder = chatInfoCache.getChatInfo(jid);
        // A chat with no cached info counts as unpinned.
        return holder == null ? 0 : holder.pinned;
    }

    String displayName(Jid jid) {
        ChatInfo info = contactStore.getByChatKey(jid);
        // The contact's display name wins when one is known. Otherwise a group tries its subject,
        // and anything else falls back to the raw jid.
        if (info != null && info.displayName != null) {
            return info.displayName;
        }
        // a group shows its subject, once the phone learnt it
        String subject = jid.isGroup() ? com.lanvedor.data.BusinessProfileStore.getInstance().getContact(jid).name : null;
        if (subject != null) {
            return subject;
        }
        // Keeps the part before '@', so "12345@host" shows as "12345". When there is no '@', or it
        // is the first character, the whole raw string is shown.
        int at = jid.rawString.indexOf('@');
        return at > 0 ? jid.rawString.substring(0, at) : jid.rawString;
    }

    /** A long press on a row: selects it and shows the options for the selected chats. */
    void showRowOptions(Jid jid, int position, int flags) {
        // Adding to the set is idempotent, so long-pressing an already selected row keeps it
        // selected.
        selected.add(jid);
        if (actionMode == null) {
            // The first long press opens the action mode. Later ones only invalidate it so the
            // title count and menu labels are recomputed.
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new RowOptions());
        } else {
            actionMode.invalidate();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the item click only while actionMode is set, so actionMode is non-null here.
     */
    void toggleSelection(Jid jid) {
        if (!selected.remove(jid)) {
            selected.add(jid);
        }
        if (selected.isEmpty()) {
            // Finishing leads to onDestroyActionMode, which clears the selection and refreshes the
            // list, so no separate redraw is needed on this branch.
            actionMode.finish();
        } else {
            actionMode.invalidate();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the selection's order, which comes from the LinkedHashSet.
     */
    ArrayList<Jid> selectedGroups() {
        ArrayList<Jid> groups = new ArrayList<>();
        for (Jid jid : selected) {
            if (jid.isGroup()) {
                groups.add(jid);
            }
        }
        return groups;
    }

    /** The options for the selected chats, in the action bar while rows are selected. */
    final class RowOptions implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(0, R.id.menuitem_conversations_archive, 0, R.string.archive_chat);
            menu.add(0, R.id.menuitem_conversations_pin, 0, R.string.pin_chat);
            menu.add(0, R.id.menuitem_conversations_mute, 0, R.string.mute_chat);
            menu.add(0, R.id.menuitem_conversations_delete, 0, R.string.delete_chat);
            menu.add(0, R.id.menuitem_conversations_leave, 0, R.string.exit_group);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title is the number of selected chats.
            mode.setTitle(String.valueOf(selected.size()));
            // The label reads "unpin" only when every selected chat is pinned. One unpinned chat
            // among them turns it back to "pin".
            boolean pinned = true;
            for (Jid jid : selected) {
                pinned &= pinned(jid) != 0;
            }
            menu.findItem(R.id.menuitem_conversations_pin).setTitle(pinned ? R.string.unpin_chat : R.string.pin_chat);
            // Exit group is offered only when every selected chat is a group. For example, 3
            // selected with 2 groups hides it.
            menu.findItem(R.id.menuitem_conversations_leave).setVisible(selectedGroups().size() == selected.size());
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is copied first because mode.finish below triggers
            // onDestroyActionMode, which clears selected before the dialogs use the ids.
            ArrayList<Jid> jids = new ArrayList<>(selected);
            int id = item.getItemId();
            if (id == R.id.menuitem_conversations_archive) {
                for (Jid jid : jids) {
                    chatActivity.setArchived(jid, true);
                }
            } else if (id == R.id.menuitem_conversations_pin) {
                // The action is read back from the label onPrepareActionMode set, so pin versus
                // unpin follows whatever the menu showed.
                boolean pin = item.getTitle().toString().equals(getString(R.string.pin_chat));
                for (Jid jid : jids) {
                    chatActivity.setPinned(jid, pin);
                }
            } else if (id == R.id.menuitem_conversations_mute) {
                MuteDialogFragment.newInstance(jids).show(getFragmentManager(), null);
            } else if (id == R.id.menuitem_conversations_delete) {
                for (Jid jid : jids) {
                    chatActivity.deleteChat(jid, false, false);
                }
            } else if (id == R.id.menuitem_conversations_leave) {
                // A single group gets the one-group confirmation, which names the group; two or
                // more get the bulk dialog, which shows a count.
                if (jids.size() == 1) {
                    ExitGroupDialogFragment.newInstance(jids.get(0)).show(getFragmentManager(), null);
                } else {
                    BulkLeaveGroupsDialogFragment.newInstance(jids).show(getFragmentManager(), null);
                }
            } else {
                // Returning false leaves unknown items unhandled and keeps the action mode open.
                return false;
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing actionMode and the selection here covers every way the mode ends, including
            // the back button.
            actionMode = null;
            selected.clear();
            refresh();
        }
    }

    final class ChatsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return chats.size();
        }

        @Override
        public Jid getItem(int position) {
            return chats.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversations_row, parent, false);
                // The holder lives in the view's tag, so a recycled view keeps its holder and its
                // ChatRow.
                view.setTag(new ChatRowHolder(ConversationsFragment.this, view));
            }
            ChatRowHolder holder = (ChatRowHolder) view.getTag();
            Jid jid = getItem(position);
            holder.bind(jid, position);
            // A new listener is set on every bind because a recycled view may now show a different
            // chat.
            view.setOnLongClickListener(new ChatRowLongClickListener(holder, jid, holder.row));
            // Activated state is what marks a selected row; it is reapplied on each bind since
            // views are reused.
            view.setActivated(selected.contains(jid));
            return view;
        }
    }

    /** The views of one chat row and the row it shows. */
    static final class ChatRowHolder {
        final ConversationsFragment fragment;
        final TextView nameView;
        final TextView dateView;
        final TextView previewView;
        final ChatRow row = new ChatRow(this);

        ChatRowHolder(ConversationsFragment fragment, View view) {
            this.fragment = fragment;
            this.nameView = view.findViewById(R.id.conversations_row_contact_name);
            this.dateView = view.findViewById(R.id.conversations_row_date);
            this.previewView = view.findViewById(R.id.single_msg_tv);
        }

        void bind(Jid jid, int position) {
            row.position = position;
            // Builds the bit set from the chat's current state on every bind, using the FLAG_*
            // values.
            row.flags = (jid.isGroup() ? FLAG_GROUP : 0) | (fragment.chatInfoCache.isFlagged(jid) ? FLAG_MUTED : 0) | (fragment.pinned(jid) != 0 ? FLAG_PINNED : 0);
            nameView.setText(fragment.displayName(jid));
            RowBinder binder = fragment.binders.get(jid);
            // Creates and caches a binder the first time a chat is bound, or after its new message
            // dropped the old one.
            if (binder == null) {
                binder = new RowBinder(fragment, jid);
                fragment.binders.put(jid, binder);
            }
            row.binder = binder;
            // Clears the previous chat's date and preview from a recycled view before the loader
            // fills in this chat's values.
            dateView.setText(null);
            previewView.setText(null);
            fragment.rowLoader.enqueueRowLoad(nameView, binder, row, false);
        }
    }

    /** Where a chat row stands in the list, its flags and the binder last set on it. */
    static final class ChatRow {
        final ChatRowHolder holder;
        int position;
        int flags;
        RowBinder binder;

        ChatRow(ChatRowHolder holder) {
            this.holder = holder;
        }
    }

    /**
     * Loads a chat's newest message once and shows it in the rows bound to the chat: its time and
     * the text with the mentioned names. A new message in the chat drops the loaded one.
     */
    static final class RowBinder {
        final ConversationsFragment fragment;
        final Jid jid;
        /**
         * Volatile so a value written by the Runnable from bind is visible to whichever thread
         * later calls accepts or show.
         */
        volatile ProtocolMessage message;
        volatile CharSequence preview;

        RowBinder(ConversationsFragment fragment, Jid jid) {
            this.fragment = fragment;
            this.jid = jid;
        }

        /** True when the message is loaded already: it is shown in the row at once. */
        boolean accepts(ChatRow row) {
            // Returns false until the Runnable from bind has run. In that case the caller still
            // has to load the message.
            if (message == null) {
                return false;
            }
            show(row);
            return true;
        }

        /** Reads the chat's newest message; the Runnable shows it in the row. */
        Runnable bind(final ChatRow row) {
            // The message and its mention-formatted text are prepared when bind is called; only
            // storing and showing them is deferred to the returned Runnable.
            final ProtocolMessage last = fragment.messageStore.getLastMessage(jid);
            String shown = last == null ? null : PaymentTransaction.shownText(last);
            // A missing message, or one with no shown text, leaves the preview null.
            final CharSequence text = shown == null ? null
                    : Mentions.format(shown, last.getMentionedJids(), fragment.contactStore, new MentionSpanCallback(row.holder));
            return new Runnable() {
                @Override
                public void run() {
                    message = last;
                    preview = text;
                    show(row);
                }
            };
        }

        void show(ChatRow row) {
            // Nothing is drawn once the fragment has lost its context, for example after it was
            // detached.
            if (message != null && fragment.getContext() != null) {
                // A message from today shows only its time; older ones show a numeric date.
                row.holder.dateView.setText(DateUtils.isToday(message.timestamp)
                        ? DateUtils.formatDateTime(fragment.getContext(), message.timestamp, DateUtils.FORMAT_SHOW_TIME)
                        : DateUtils.formatDateTime(fragment.getContext(), message.timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
                row.holder.previewView.setText(preview);
            }
        }
    }

    /**
     * Shows a running backup in the list's header: the header is added when a backup starts,
     * follows its progress, shows the error icon when it fails and goes when it is done.
     */
    static final class HeaderHolder implements BackupService.Observer {
        final ConversationsFragment fragment;

        HeaderHolder(ConversationsFragment fragment) {
            this.fragment = fragment;
        }

        private String string(int id, Object... args) {
            // Resolved when the callback arrives, before posting, so the strings are fixed at that
            // moment.
            return fragment.getResources().getString(id, args);
        }

        @Override
        public void onBackupStarted() {
            fragment.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The header is added only once per view. Repeated starts only reset the icon
                    // and text, and it is added as non-selectable.
                    if (fragment.headerView == null) {
                        fragment.headerView = fragment.backupHeader;
                        fragment.listView.addHeaderView(fragment.headerView, null, false);
                    }
                    fragment.statusIcon.setImageResource(R.drawable.ic_chats_backup);
                    fragment.statusIcon.startAnimation(new ProgressAnimation());
                }
            });
            // Each step is a separate post on the same handler, so they run in order after the
            // header exists.
            fragment.uiHandler.post(new ShowIndeterminateProgressTask(this));
            fragment.uiHandler.post(new SetMessageTextTask(this, string(R.string.backup_in_progress), string(R.string.backup_preparing)));
        }

        @Override
        public void onBackupProgress(int percent) {
            fragment.uiHandler.post(new ShowDeterminateProgressTask(this));
            // The percent is used both for the bar and for the formatted subtitle.
            fragment.uiHandler.post(new SetProgressTask(this, percent, string(R.string.backup_in_progress), string(R.string.backup_percent, percent)));
        }

        @Override
        public void onBackupFailed() {
            fragment.uiHandler.post(new SetAnimationTask(this, false));
            fragment.uiHandler.post(new ShowNothingTask(this));
            // Failure keeps the header in place, with animation off and no progress, rather than
            // removing it.
            fragment.uiHandler.post(new SetMessageWithLogTask(this, string(R.string.backup_failed_retry), string(R.string.backup_failed)));
        }

        @Override
        public void onBackupFinished() {
            fragment.uiHandler.post(new SetAnimationTask(this, true));
            // The animation is set with true first, then the header is removed, both in posting
            // order.
            fragment.uiHandler.post(new HeaderRemoveTask(this, fragment.getActivity()));
        }
    }

    /** What the dialogs that leave groups work with. */
    public abstract static class LeaveDialogFragment extends DialogFragment {
        final NetworkState connectivity = NetworkState.getInstance();
        final GroupMemberCache groupState = GroupMemberCache.getInstance();
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final DialogToastActivity.GlobalUi toaster = DialogToastActivity.GlobalUi.getInstance();
        /**
         * Every leave dialog shares the class-wide counter, so counts add up across dialog
         * instances.
         */
        final AtomicInteger leaveCounter = LEAVE_COUNTER;
        final JobQueue jobQueue = JobQueue.getInstance();
        final MessageStore messageStore = MessageStore.getInstance();
        final ContactStore contactStore = ContactStore.getInstance();
    }

    /** Confirms leaving one group; mute is offered instead. */
    public static class ExitGroupDialogFragment extends LeaveDialogFragment {

        static ExitGroupDialogFragment newInstance(Jid group) {
            Bundle args = new Bundle();
            // The group travels as its raw string in the arguments, so it survives the dialog
            // being recreated.
            args.putString("jid", group.rawString);
            ExitGroupDialogFragment fragment = new ExitGroupDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Jid jid = JidFactory.getInstance().fromString(getArguments().getString("jid"));
            Contact chat = new Contact(jid);
            // When the list fragment is not found under TAG, the raw jid string stands in for the
            // name.
            ConversationsFragment list = (ConversationsFragment) getFragmentManager().findFragmentByTag(TAG);
            chat.name = list == null ? jid.rawString : list.displayName(jid);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.exit_group_dialog_title, chat.name))
                    .setPositiveButton(R.string.conversations_exit, new ExitGroupListener(this, chat))
                    .setNeutralButton(R.string.mute_chat, new ExitGroupMuteListener(this, jid))
                    .setNegativeButton(android.R.string.cancel, new ExitGroupDismissListener(this))
                    .create();
        }
    }

    /** Confirms leaving several groups; muting them is offered instead. */
    public static class BulkLeaveGroupsDialogFragment extends LeaveDialogFragment {

        static BulkLeaveGroupsDialogFragment newInstance(ArrayList<Jid> groups) {
            Bundle args = new Bundle();
            // Stored as raw strings because a Bundle can hold a string list; jids() turns them
            // back.
            args.putStringArrayList("jids", rawJids(groups));
            BulkLeaveGroupsDialogFragment fragment = new BulkLeaveGroupsDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ArrayList<Jid> groups = jids(getArguments().getStringArrayList("jids"));
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.bulk_exit_groups_dialog_title, groups.size()))
                    .setPositiveButton(R.string.conversations_exit, new BulkLeaveGroupsListener(this, groups))
                    .setNeutralButton(R.string.mute_chat, new BulkMuteListener(this, groups))
                    .setNegativeButton(android.R.string.cancel, new BulkLeaveDismissListener(this))
                    .create();
        }
    }

    /**
     * rawJids and jids are inverse conversions between Jid lists and their raw strings, keeping
     * the order.
     */
    static ArrayList<String> rawJids(List<Jid> jids) {
        ArrayList<String> raw = new ArrayList<>();
        for (Jid jid : jids) {
            raw.add(jid.rawString);
        }
        return raw;
    }

    static ArrayList<Jid> jids(List<String> raw) {
        ArrayList<Jid> jids = new ArrayList<>();
        for (String jid : raw) {
            jids.add(JidFactory.getInstance().fromString(jid));
        }
        return jids;
    }

    /** How many groups the user has tried to leave from the chat list. */
    static final AtomicInteger LEAVE_COUNTER = new AtomicInteger();
}
