package com.lanvedor;

import android.text.SpannableStringBuilder;

import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.jid.Jid;

import java.util.List;

/**
 * Mentions in a message text: "@" and the mentioned user's number, shown as "@" and the name.
 */
public final class Mentions {
    private Mentions() {
    }

    /** Styles one shown mention, from its "@" (start) to the end of the name (end). */
    public interface SpanCallback {
        void apply(SpannableStringBuilder ssb, int start, int end, Contact contact);
    }

    /**
     * The text with each "@number" of a mentioned jid replaced by "@name", each styled by the
     * callback.
     */
    public static SpannableStringBuilder format(String text, List<Jid> mentioned, ContactStore contactStore, SpanCallback callback) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (Jid jid : mentioned) {
            Contact contact = new Contact(jid);
            ChatInfo info = contactStore.getByChatKey(jid);
            // the name the user's chat is titled by (a phone-book contact's), else the chat info's
            contact.name = BusinessProfileStore.getInstance().getContact(jid).name;
            if (contact.name == null && info != null) {
                contact.name = info.displayName;
            }
            String token = "@" + jid.rawString.substring(0, jid.rawString.indexOf('@'));
            int start = ssb.toString().indexOf(token);
            if (start >= 0) {
                String shown = "@" + (contact.name != null ? contact.name : token.substring(1));
                ssb.replace(start, start + token.length(), shown);
                callback.apply(ssb, start, start + shown.length(), contact);
            }
        }
        return ssb;
    }
}
