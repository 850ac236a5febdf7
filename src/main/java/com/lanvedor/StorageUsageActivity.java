/*
 * Lists each chat's storage use in a RecyclerView fed by StorageUsageStore. onCreate registers a
 * listener and starts the store's scan on the background executor. Every event the listener hears
 * is posted to the main thread as a task for the adapter. The adapter keeps its rows sorted by
 * overall size, largest first, and swaps in a new list instead of editing the old one. Results
 * from the per-chat detail screen (request 0) drop or refresh one row. onDestroy removes the
 * listener, so the store stops calling into a finished activity.
 */
package com.lanvedor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.data.ChatMemoryModel;
import com.lanvedor.data.ChatStorageInfo;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.StorageUsageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.util.BackgroundExecutor;

import app.common.util.helpers.StorageFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Storage usage: every chat with the space its messages and media take on the phone, largest
 * first. The chats come in while a background scan counts them; a spinner shows at the end of the
 * list until the scan is done.
 */
public class StorageUsageActivity extends DialogToastActivity {
    /**
     * Process-wide singletons taken at construction; each row holder reaches contactManager
     * through the activity to name its chat.
     */
    final ContactStore contactManager = ContactStore.getInstance();
    final StorageUsageStore storageUsageStore = StorageUsageStore.getInstance();
    final BackgroundExecutor backgroundExecutor = BackgroundExecutor.getInstance();
    final JidFactory jidFactory = JidFactory.getInstance();
    /**
     * A single listener object for the activity's life, so the one added in onCreate is the same
     * one removed in onDestroy.
     */
    final StorageListener storageListener = new StorageListener(this);
    ChatsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(stringResources.getString(R.string.storage_usage));
        setContentView(R.layout.storage_usage);
        setupActionBar();
        RecyclerView list = findViewById(R.id.storage_usage_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatsAdapter(this);
        list.setAdapter(adapter);
        // Registered before the scan is queued, so no event from this scan can arrive before the
        // listener is in place.
        storageUsageStore.addListener(storageListener);
        backgroundExecutor.execute(new ScanTask(storageUsageStore));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        storageUsageStore.removeListener(storageListener);
    }

    /**
     * The detail screen answers 1 when the chat keeps nothing any more (its row goes) and 2 with
     * the chat's new model (its row is refreshed).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with a data intent and result 1 or 2 is handled; anything else leaves the
        // list as it is.
        if (requestCode != 0 || data == null || (resultCode != 1 && resultCode != 2)) {
            return;
        }
        Jid jid = jidFactory.fromString(data.getStringExtra("STORAGE_USAGE_CONTACT_JID"));
        // A copy is edited and handed to StorageUsageUpdateTask on the main thread, rather than
        // changing adapter.items directly.
        List<ChatStorageInfo> items = new ArrayList<>(adapter.items);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).jid.equals(jid)) {
                if (resultCode == 1) {
                    items.remove(i);
                    // A removal passes no changed positions, only the shortened list.
                    uiHandler.post(new StorageUsageUpdateTask(this, null, items));
                } else {
                    items.set(i, new ChatStorageInfo(jid, (ChatMemoryModel) data.getSerializableExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL")));
                    // A refresh passes the single changed index, e.g. [3] when the fourth row's
                    // chat got a new model; the copy is not re-sorted here.
                    uiHandler.post(new StorageUsageUpdateTask(this, Collections.singletonList(i), items));
                }
                // The first row matching the jid ends the search; a jid that is not in the list
                // changes nothing.
                return;
            }
        }
    }

    /** Runs the store's scan off the main thread. */
    static final class ScanTask implements Runnable {
        private final StorageUsageStore store;

        ScanTask(StorageUsageStore store) {
            this.store = store;
        }

        @Override
        public void run() {
            // Runs on the background executor's thread; the store reports what it finds through
            // its listeners, including StorageListener.
            store.scan();
        }
    }

    /** Hears the store on its threads and hands each change to the main thread. */
    static final class StorageListener implements StorageUsageStore.StorageUsageListener {
        final StorageUsageActivity activity;

        StorageListener(StorageUsageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStorageAdded(StorageUsageStore.StorageAddEvent event) {
            // A complete event marks the end of the scan and is posted as a refresh task; any
            // other event carries one chat's jid and model.
            if (event.complete) {
                activity.uiHandler.post(new StorageUsageRefreshTask(this));
            } else {
                activity.uiHandler.post(new StorageUsageAddTask(this, event.jid, event.model));
            }
        }

        @Override
        public void onStorageDeleted(StorageUsageStore.StorageDeleteEvent event) {
            // A deletion is posted as an add task with a null model, the same form updateChat
            // takes to drop a row.
            activity.uiHandler.post(new StorageUsageAddTask(this, event.jid, null));
        }

        @Override
        public void onMemoryModelChanged(Jid jid, ChatMemoryModel model) {
            // A changed model is posted through the same add task as a chat found by the scan.
            activity.uiHandler.post(new StorageUsageAddTask(this, jid, model));
        }
    }

    /** One chat's row: its name and the space it takes. */
    static final class ChatViewHolder extends RecyclerView.ViewHolder {
        final StorageUsageActivity activity;
        final TextView nameView;
        final TextView sizeView;

        ChatViewHolder(StorageUsageActivity activity, View view) {
            super(view);
            this.activity = activity;
            this.nameView = view.findViewById(R.id.storage_usage_row_name);
            this.sizeView = view.findViewById(R.id.storage_usage_row_size);
        }

        void bind(ChatStorageInfo info) {
            // The name is looked up in the activity's contact store each time a row is bound.
            nameView.setText(info.getContact(activity.contactManager).name);
            sizeView.setText(StorageFormatter.formatSize(activity.stringResources, info.chatMemory.overallSize));
            // A new listener is set at each bind, so a reused holder opens the chat it now shows
            // rather than an earlier one.
            itemView.setOnClickListener(new ChatOpenClickListener(this, info));
        }
    }

    /** The footer row: a spinner while the scan goes on. */
    static final class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

    /** The chats, largest first, with the footer after them. */
    static final class ChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CHAT = 0;
        private static final int TYPE_FOOTER = 1;
        final StorageUsageActivity activity;
        final ChangeObservable observable = new ChangeObservable(this);
        final boolean hasHeader = false;
        List<ChatStorageInfo> items = new ArrayList<>();
        /**
         * Starts visible, so the spinner shows from the first layout until the footer is hidden.
         */
        int footerVisibility = View.VISIBLE;

        ChatsAdapter(StorageUsageActivity activity) {
            this.activity = activity;
        }

        /** Puts a chat's model in its row, adding the row if new; no model drops the row. */
        void updateChat(Jid jid, ChatMemoryModel model) {
            // A copy is edited and then swapped in, so a list taken from items earlier is not
            // changed afterwards.
            List<ChatStorageInfo> updated = new ArrayList<>(items);
            for (int i = 0; i < updated.size(); i++) {
                // Keeps at most one row per jid, because the old row is removed before a new one
                // is added. E.g. rows [A 50, B 30] with B now at 70 become [B 70, A 50] after the
                // sort.
                if (updated.get(i).jid.equals(jid)) {
                    updated.remove(i);
                    break;
                }
            }
            if (model != null) {
                updated.add(new ChatStorageInfo(jid, model));
            }
            Collections.sort(updated, new SizeComparator());
            items = updated;
            // The whole list is redrawn because the sort may have moved any row.
            notifyDataSetChanged();
        }

        void refreshItem(int position) {
            notifyItemChanged(position);
        }

        void setFooterVisibility(int visibility) {
            footerVisibility = visibility;
            // The footer always sits at position items.size(), one past the last chat row.
            notifyItemChanged(items.size());
        }

        @Override
        public int getItemCount() {
            // The extra item is the footer, so even an empty list has one item.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // E.g. with 3 chats, positions 0 to 2 are chat rows and position 3 is the footer.
            return position == items.size() ? TYPE_FOOTER : TYPE_CHAT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_FOOTER) {
                return new FooterViewHolder(inflater.inflate(R.layout.storage_usage_footer, parent, false));
            }
            return new ChatViewHolder(activity, inflater.inflate(R.layout.storage_usage_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                holder.itemView.setVisibility(footerVisibility);
            } else {
                ((ChatViewHolder) holder).bind(items.get(position));
            }
        }
    }

    /** Tells the adapter's observers that the whole list changed. */
    static final class ChangeObservable {
        private final ChatsAdapter adapter;

        ChangeObservable(ChatsAdapter adapter) {
            this.adapter = adapter;
        }

        void notifyChanged() {
            adapter.notifyDataSetChanged();
        }
    }

    /** Larger chats first. */
    static final class SizeComparator implements Comparator<ChatStorageInfo> {
        @Override
        public int compare(ChatStorageInfo a, ChatStorageInfo b) {
            // The arguments are swapped to sort in descending order; Long.compare avoids the
            // overflow that subtracting the sizes and casting to int could cause.
            return Long.compare(b.chatMemory.overallSize, a.chatMemory.overallSize);
        }
    }
}
