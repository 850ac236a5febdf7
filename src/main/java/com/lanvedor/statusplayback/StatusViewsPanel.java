/*
 * Binds an own status's viewers to the sheet's list. The constructor finds the title, empty view
 * and list in the sheet, gives the list the adapter, and registers two listeners with the app-wide
 * contact and message notifiers. The panel never fills adapter.viewers itself: that list starts
 * empty and is set from outside, after which refresh updates the list's visibility. Both listeners
 * only ask the list to redraw through the adapter's observable. Rows read viewers when drawn, so a
 * change to that list shows at the next redraw.
 */
package com.lanvedor.statusplayback;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.ContactChangeNotifier;
import com.lanvedor.R;
import com.lanvedor.contact.photos.ContactPhotoManager;
import com.lanvedor.core.i18n.AccountInfo;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The viewers sheet of an own status, in the page's bottom sheet: "viewed by N" over the viewers,
 * newest first, each with photo, name and when, or an empty view when nobody has viewed it.
 */
public final class StatusViewsPanel {
    public final ContactPhotoManager.ContactPhotoLoader photoLoader;
    public final ContactChangeNotifier contactObservable = ContactChangeNotifier.instance;
    public final MessageNotifier messageObservable = MessageNotifier.INSTANCE;
    public final AccountInfo strings = AccountInfo.getInstance();
    public final TextView titleView;
    public final View emptyView;
    public final ViewersAdapter adapter = new ViewersAdapter();
    final ListView listView;
    /**
     * Once set, getView stops loading photos, while names and times still draw.
     */
    public boolean released;

    /** A viewer's name or photo changed: the rows redraw. */
    public final ContactChangeNotifier.ContactChangeListener contactObserver = new ContactChangeNotifier.ContactChangeListener() {
        @Override
        public void onContactChanged(Jid jid) {
            // Every row redraws, not only the changed contact's, because the adapter keeps no
            // index by jid.
            adapter.observable.notifyChanged();
        }
    };

    /** Receipts changed: the rows redraw (the page reloads the viewers themselves). */
    public final MessageObserver messageObserver = new MessageObserver() {
        @Override
        public void onReceiptsChanged(Collection<ProtocolMessage> collection, Map<Jid, Integer> map) {
            // The receipts passed in are not read; only a redraw is asked for.
            adapter.observable.notifyChanged();
        }
    };

    public StatusViewsPanel(ViewGroup sheet) {
        photoLoader = ContactPhotoManager.getInstance().newLoader(sheet.getContext());
        titleView = sheet.findViewById(R.id.status_viewers_title);
        emptyView = sheet.findViewById(R.id.status_viewers_empty);
        listView = sheet.findViewById(R.id.status_viewers_list);
        // Through setAdapter the list registers its own observer via registerDataSetObserver, and
        // that is what makes observable.notifyChanged redraw it.
        listView.setAdapter(adapter);
        contactObservable.register(contactObserver);
        messageObservable.register(messageObserver);
    }

    /** The list shows while there are viewers, the empty view otherwise. */
    public void refresh() {
        // Only the list's visibility changes here: an empty viewers list hides it, and any other
        // list shows it.
        listView.setVisibility(adapter.viewers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** One viewer and when the status was viewed. */
    public static final class ViewerEntry {
        public final Jid jid;
        public final long timestamp;

        public ViewerEntry(Jid jid, long timestamp) {
            this.jid = jid;
            this.timestamp = timestamp;
        }
    }

    /** The viewers' rows. */
    public final class ViewersAdapter implements ListAdapter {
        /**
         * Public and not final, so it can be replaced whole; getCount and getView read it on every
         * call, so a new list shows at the next notifyChanged.
         */
        public List<ViewerEntry> viewers = new ArrayList<>();
        public final DataSetObservable observable = new DataSetObservable();

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is, and its name and time are overwritten below.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_viewer_row, parent, false);
            }
            ViewerEntry entry = viewers.get(position);
            // The contact only matters for the photo; a jid with no contact still gets a name and
            // a time.
            Contact contact = BusinessProfileStore.getInstance().getContact(entry.jid);
            ((TextView) view.findViewById(R.id.status_viewer_name)).setText(StatusListAdapter.displayName(entry.jid));
            ((TextView) view.findViewById(R.id.status_viewer_time)).setText(DateUtils.getRelativeTimeSpanString(entry.timestamp));
            if (contact != null && !released) {
                photoLoader.loadPhoto(contact, (ImageView) view.findViewById(R.id.status_viewer_photo), true, null);
            }
            return view;
        }

        @Override
        public int getCount() {
            return viewers.size();
        }

        @Override
        public Object getItem(int position) {
            return viewers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and change when the list changes, which is why hasStableIds
            // answers false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // With a single view type, any recycled row fits any position.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return viewers.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // No row is enabled, so rows take no clicks or selection.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The list's observer is kept in observable, the same one the contact and receipt
            // listeners notify.
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
