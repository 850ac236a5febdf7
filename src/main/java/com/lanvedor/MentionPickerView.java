/*
 * Offers group members to mention while the user types in a composer: a text watcher on the entry
 * records where each edit ends and reruns the match, which fills a list adapter and shows or hides
 * this list. setup must be called before any typing, since it sets the entry, members, adapter and
 * listeners that the other methods read. The match run stores the members found and where the "@"
 * token starts; a tap then uses both to replace that token.
 */
package com.lanvedor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The list over a group chat's composer of the members that match what follows an "@" being
 * typed; a tap writes the member's mention ("@" and the number) in its place.
 */
public class MentionPickerView extends ListView {
    /** Told when the picker shows or hides. */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean shown);
    }

    private EditText entry;
    private List<Jid> participants;
    private VisibilityListener visibilityListener;
    private final List<Jid> matches = new ArrayList<>();
    private ArrayAdapter<String> names;
    private int tokenStart = -1;
    /** Where the last edit of the composer ended: the cursor while the user types. */
    private int editEnd;

    public MentionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(EditText entry, List<Jid> participants, VisibilityListener visibilityListener) {
        this.entry = entry;
        this.participants = participants;
        this.visibilityListener = visibilityListener;
        this.names = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(names);
        setOnItemClickListener(new PickListener());
        entry.addTextChangedListener(new EntryWatcher());
    }

    /**
     * The part of the raw jid before its first "@", e.g. "123@host" gives "123"; a jid with no "@"
     * is returned whole.
     */
    static String user(Jid jid) {
        int at = jid.rawString.indexOf('@');
        return at < 0 ? jid.rawString : jid.rawString.substring(0, at);
    }

    /**
     * Falls back to "+" and the number when the store has no contact or the contact has no name.
     */
    static String getName(Jid jid) {
        Contact contact = BusinessProfileStore.getInstance().getContact(jid);
        return contact != null && contact.name != null ? contact.name : "+" + user(jid);
    }

    /** Matches the word after the "@" before the cursor against the members' names and numbers. */
    void update() {
        int cursor = editEnd;
        String text = entry.getText().toString();
        // Searching from cursor - 1 finds only an "@" before the cursor; with the cursor at 0 the
        // search gives -1 and nothing matches.
        int at = text.lastIndexOf('@', cursor - 1);
        tokenStart = -1;
        matches.clear();
        // The "@" must open a word: "hi @jo" with the cursor at 6 finds "@" at 3 after a space,
        // giving token "jo", while "a@b" gives no token.
        if (at >= 0 && (at == 0 || Character.isWhitespace(text.charAt(at - 1)))) {
            String token = text.substring(at + 1, cursor).toLowerCase(Locale.getDefault());
            // A space ends the token, so once a mention is followed by a space the picker hides.
            if (token.indexOf(' ') < 0) {
                tokenStart = at;
                for (Jid jid : participants) {
                    if (getName(jid).toLowerCase(Locale.getDefault()).startsWith(token) || user(jid).startsWith(token)) {
                        matches.add(jid);
                    }
                }
            }
        }
        names.clear();
        for (Jid jid : matches) {
            names.add(getName(jid));
        }
        // Hidden whenever nothing matches, including when there is no token.
        setShown(!matches.isEmpty());
    }

    private void setShown(boolean shown) {
        // The listener is told only of real changes, not of each rerun.
        if (shown == (getVisibility() == View.VISIBLE)) {
            return;
        }
        setVisibility(shown ? View.VISIBLE : View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(shown);
        }
    }

    final class EntryWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The cursor after typing: inserting one char at 5 gives 6.
            editEnd = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            update();
        }
    }

    final class PickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both the mention and addMention read matches before the replace, since the replace
            // fires the watcher, which reruns update and clears matches.
            String mention = "@" + user(matches.get(position)) + " ";
            if (entry instanceof MentionableEntry) {
                ((MentionableEntry) entry).addMention(matches.get(position));
            }
            // Replaces from the "@" to the cursor; the trailing space makes the rerun find a token
            // containing a space, so the list hides.
            entry.getText().replace(tokenStart, editEnd, mention);
        }
    }
}
