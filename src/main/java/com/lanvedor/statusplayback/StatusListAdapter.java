package com.lanvedor.statusplayback;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.R;
import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.ContactStore;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;

import java.util.List;

/**
 * The status tab's list: one row a contact with statuses, the latest poster first.
 */
public final class StatusListAdapter extends ArrayAdapter<String> {
    List<Jid> authors;

    public StatusListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        refresh();
    }

    /** Reads the status authors again from the message store; the user's own statuses come first, as "My status". */
    public void refresh() {
        authors = MessageStore.getInstance().getStatusAuthors();
        Jid me = ChatMediaHelper.getInstance().getOwnJid();
        boolean own = me != null && !MessageStore.getInstance().getOwnStatusMessages().isEmpty();
        if (own) {
            authors.add(0, me);
        }
        clear();
        for (Jid author : authors) {
            add(own && author == me ? getContext().getString(R.string.my_status) : displayName(author));
        }
    }

    /** The authors from the row at position to the end of the list, in the list's order. */
    public List<Jid> getAuthorsFrom(int position) {
        return authors.subList(position, authors.size());
    }

    static String displayName(Jid jid) {
        ChatInfo info = ContactStore.getInstance().getByChatKey(jid);
        if (info != null && info.displayName != null) {
            return info.displayName;
        }
        int at = jid.rawString.indexOf('@');
        return at > 0 ? jid.rawString.substring(0, at) : jid.rawString;
    }
}
