/*
 * Reads and writes mute and pin state through the process-wide chat info cache. Readers use
 * getChatInfo and treat a missing entry as unmuted and unpinned. Writers use getOrCreateChatInfo,
 * so a setting can be stored for a chat that has no entry yet. Mute and unmute are handed to
 * ChatActivity with the jid parsed from its string form. A pin is kept as its time, and 0 means
 * unpinned.
 */
package com.lanvedor;

import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.MessageHolder;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The mute and pin settings of the chats, kept in the chat info cache.
 */
public final class ChatSettingsStore {
    private static volatile ChatSettingsStore instance;

    public static ChatSettingsStore getInstance() {
        if (instance == null) {
            synchronized (ChatSettingsStore.class) {
                if (instance == null) {
                    instance = new ChatSettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the cache entry when it is absent, so every writer gets a holder to set.
     */
    private static MessageHolder holder(Jid jid) {
        return ChatInfoCache.getInstance().getOrCreateChatInfo(jid);
    }

    public boolean isMuted(Jid jid) {
        MessageHolder holder = ChatInfoCache.getInstance().getChatInfo(jid);
        // No entry reads as not muted; otherwise the flagged field carries the mute.
        return holder != null && holder.flagged;
    }

    public ChatSettings getChatSettings(Jid jid) {
        return new ChatSettings(holder(jid));
    }

    public void mute(String jid) {
        ChatActivity.getInstance().muteChat(JidFactory.getInstance().fromString(jid), -1L, true, false);
    }

    public void unmute(String jid) {
        ChatActivity.getInstance().unmuteChat(JidFactory.getInstance().fromString(jid), true);
    }

    public boolean isPinned(Jid jid) {
        return getPinTime(jid) != 0L;
    }

    /** When the chat was pinned (ms), 0 when it is not. */
    public long getPinTime(Jid jid) {
        MessageHolder holder = ChatInfoCache.getInstance().getChatInfo(jid);
        return holder == null ? 0L : holder.pinned;
    }

    public void setPinned(Jid jid, boolean pinned, long time) {
        // Unpinning stores 0, the value that getPinTime, isPinned and getPinnedChats read as
        // unpinned, so a pin made at time 0 would also read as unpinned.
        holder(jid).pinned = pinned ? time : 0L;
    }

    public void pin(Jid jid, long time) {
        setPinned(jid, true, time);
    }

    public Set<Jid> getPinnedChats() {
        Set<Jid> pinned = new HashSet<>();
        // Scans every cached entry; entries created only by getChatSettings or by setPinned(false)
        // hold 0 and are skipped.
        for (Map.Entry<Jid, MessageHolder> entry : ChatInfoCache.getInstance().getEntries()) {
            if (entry.getValue().pinned != 0L) {
                pinned.add(entry.getKey());
            }
        }
        return pinned;
    }

    /** The settings of one chat. */
    public static final class ChatSettings {
        final MessageHolder holder;

        ChatSettings(MessageHolder holder) {
            this.holder = holder;
        }

        /** Until when the chat is muted (ms), -1 for always, 0 when not muted. */
        public long getMuteEndTime() {
            // A cleared flag reports 0 whatever muteEnd still holds.
            return holder.flagged ? holder.muteEnd : 0L;
        }
    }
}
