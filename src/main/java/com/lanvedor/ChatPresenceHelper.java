package com.lanvedor;

import android.content.Context;
import android.text.format.DateFormat;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;
import com.lanvedor.data.Contact;
import com.lanvedor.messaging.ChatsNotifier;
import com.lanvedor.messaging.MessageTransport;

import java.util.Calendar;
import java.util.Date;

/**
 * The presence line of a one-to-one chat's title: typing or recording while the peer composes
 * (as the server reported it), else when the peer was last seen; empty when neither is known.
 */
public final class ChatPresenceHelper {
    private static volatile ChatPresenceHelper instance;
    private final RecvMessageListener presence;

    ChatPresenceHelper(RecvMessageListener presence) {
        this.presence = presence;
    }

    public static ChatPresenceHelper getInstance() {
        if (instance == null) {
            synchronized (ChatPresenceHelper.class) {
                if (instance == null) {
                    instance = new ChatPresenceHelper(MessageTransport.getInstance().recvMessageListener);
                }
            }
        }
        return instance;
    }

    /** Told when the presence or composing state of a chat changed. */
    public ChatsNotifier getNotifier() {
        return presence.chatsNotifier;
    }

    /** The full presence line, or "" when nothing is known. */
    public String getSubtitle(Contact contact) {
        String line = getPresenceLine(contact, false);
        return line == null ? "" : line;
    }

    /** The line without the day, for a title too narrow for the full one; null when there is none. */
    public String getShortSubtitle(Contact contact) {
        return getPresenceLine(contact, true);
    }

    private String getPresenceLine(Contact contact, boolean brief) {
        Context context = AppContextHolder.INSTANCE.context;
        int media = presence.statusStore.get(contact.jid, null);
        if (media >= 0) {
            return context.getString(media == 1 ? R.string.conversation_contact_recording : R.string.conversation_contact_typing);
        }
        Long lastSeen = presence.lastSeen.get(contact.jid);
        if (lastSeen == null || lastSeen <= 0) {
            return null;
        }
        long millis = lastSeen * 1000L;
        String time = DateFormat.getTimeFormat(context).format(new Date(millis));
        String day = DateFormat.getDateFormat(context).format(new Date(millis));
        if (brief) {
            return context.getString(R.string.last_seen_short, isToday(millis) ? time : day);
        }
        return isToday(millis) ? context.getString(R.string.last_seen_today_at, time) : context.getString(R.string.last_seen_date_at, day, time);
    }

    /** The time falls on the app clock's current day. */
    private static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Clock.getInstance().currentTimeMillis());
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
