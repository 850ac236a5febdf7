package com.lanvedor;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageHolder;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.ListenerRegistry;

import java.util.List;

/**
 * Carries out what the user does to whole chats (not an Activity): mute, archive, pin and delete.
 * Afterwards the chat list hears of the changed chat and the home-screen widgets are updated.
 */
public final class ChatActivity {
    private static volatile ChatActivity instance;
    final AppContextHolder contextProvider;
    final ContactsUpdater contactsUpdater = new ContactsUpdater();
    final WidgetUpdater widgetUpdater = new WidgetUpdater();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ChatInfoCache chatInfoCache;
    final ChatListManager chatListManager;
    final MessageStore messageStore;
    public final ParticipantSource participantSource = ParticipantSource.getInstance();
    /** The typing state (0 typing, 1 recording) this account shows in each chat. */
    final java.util.Map<Jid, Integer> typingStates = new java.util.concurrent.ConcurrentHashMap<>();
    private android.os.PowerManager.WakeLock wakeLock;

    public static ChatActivity getInstance() {
        if (instance == null) {
            synchronized (ChatActivity.class) {
                if (instance == null) {
                    instance = new ChatActivity(AppContextHolder.INSTANCE, ChatInfoCache.getInstance(), ChatListManager.getInstance(), MessageStore.getInstance());
                }
            }
        }
        return instance;
    }

    private ChatActivity(AppContextHolder contextProvider, ChatInfoCache chatInfoCache, ChatListManager chatListManager, MessageStore messageStore) {
        this.contextProvider = contextProvider;
        this.chatInfoCache = chatInfoCache;
        this.chatListManager = chatListManager;
        this.messageStore = messageStore;
    }

    /** Tells its listeners of chats whose settings changed. */
    public static final class ContactsUpdater extends ListenerRegistry<ContactsUpdater.Listener> {
        public interface Listener {
            void onContactsUpdated(List<Contact> contacts);
        }

        public void update(List<Contact> contacts) {
            for (Listener listener : listeners) {
                listener.onContactsUpdated(contacts);
            }
        }
    }

    /** Asks the app's home-screen widgets to show the chats again. */
    static final class WidgetUpdater {
        void update(Context context) {
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()));
        }
    }

    private MessageHolder holder(Jid jid) {
        MessageHolder holder = chatInfoCache.getChatInfo(jid);
        if (holder == null) {
            holder = new MessageHolder();
            chatInfoCache.putChatInfo(jid, holder);
        }
        return holder;
    }

    /** Mutes the chat; muteEnd (ms, -1 for always) and the two flags are the web client's. */
    public void muteChat(Jid jid, long muteEnd, boolean fromWeb, boolean notifyWeb) {
        MessageHolder holder = holder(jid);
        holder.flagged = true;
        holder.muteEnd = muteEnd;
        mainHandler.post(new ChatListUpdateTask(this, new Contact(jid)));
    }

    public void setArchived(Jid jid, boolean archived) {
        holder(jid).archived = archived;
        mainHandler.post(new ChatReloadTask(this));
    }

    public void setPinned(Jid jid, boolean pinned) {
        holder(jid).pinned = pinned ? System.currentTimeMillis() : 0;
        mainHandler.post(new ChatSyncTask(this));
    }

    /** Deletes the chat's messages and takes it off the chat list. */
    public void deleteChat(Jid jid, boolean fromWeb, boolean notifyWeb) {
        messageStore.deleteMessages(jid);
        chatListManager.removeEntry(jid);
        mainHandler.post(new ChatRefreshTask(this));
    }

    /** The chat list hears that the chat changed. */
    public void notifyChanged(Jid jid) {
        mainHandler.post(new ChatListUpdateTask(this, new Contact(jid)));
    }

    public void unmuteChat(Jid jid, boolean fromWeb) {
        MessageHolder holder = holder(jid);
        holder.flagged = false;
        holder.muteEnd = 0L;
        notifyChanged(jid);
    }

    /** Deletes the messages of the chat, the starred ones too only with deleteStarred; the chat stays. */
    public void clearChat(Jid jid, boolean deleteStarred, boolean fromWeb, boolean notifyWeb) {
        if (deleteStarred) {
            messageStore.deleteMessages(jid);
        } else {
            com.lanvedor.data.StorageContext.getInstance().connectionProvider.getWritableConnection().delete("messages",
                    "key_remote_jid=? AND (starred IS NULL OR starred=0)", new String[]{jid.rawString});
        }
        holder(jid).unreadCount = 0;
        notifyChanged(jid);
    }

    public void deleteMessages(java.util.Collection<com.lanvedor.protocol.ProtocolMessage> messages, boolean fromWeb) {
        com.lanvedor.data.MessageRepository.getInstance().deleteMessages(messages, false, true);
        for (com.lanvedor.protocol.ProtocolMessage message : messages) {
            notifyChanged(message.key.remoteJid);
        }
    }

    /** Shows the chat this account typing (0) or recording (1), also to the peer. */
    public void setTypingState(Jid jid, int state) {
        typingStates.put(jid, state);
        com.lanvedor.messaging.MessageTransport.getInstance().sendChatState(jid, state == 1 ? "recording" : "composing");
    }

    /** The wake lock held while this account shows typing, or null. */
    public android.os.PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    /** A broadcast-list message the web client sent: the list moves up the chat list. */
    public void onBroadcastMessage(com.lanvedor.protocol.ProtocolMessage message) {
        chatListManager.insertEntry(message.key.remoteJid, message.timestamp);
        notifyChanged(message.key.remoteJid);
    }

    /**
     * Forwards a stored message to the target chat: a copy there under a new key, sent through the
     * message sender. A media message whose file is gone is not forwarded; a toast says so.
     */
    public boolean forward(com.lanvedor.protocol.ProtocolMessage message, Jid target) {
        com.lanvedor.messaging.MessageTransport transport = com.lanvedor.messaging.MessageTransport.getInstance();
        com.lanvedor.protocol.ProtocolMessage.MessageKey key = new com.lanvedor.protocol.ProtocolMessage.MessageKey(target, true, transport.idGenerator.nextId());
        long now = com.lanvedor.core.Clock.getInstance().currentTimeMillis();
        com.lanvedor.protocol.ProtocolMessage copy;
        if (message instanceof com.lanvedor.protocol.message.MediaMessage) {
            com.lanvedor.protocol.message.MediaMessage media = (com.lanvedor.protocol.message.MediaMessage) message;
            if (media.mediaData == null || media.mediaData.file == null || !media.mediaData.file.exists()) {
                android.widget.Toast.makeText(contextProvider.context, R.string.message_forward_media_missing, android.widget.Toast.LENGTH_LONG).show();
                return false;
            }
            copy = media.copyWithKeyAndMediaData(key, now, new MediaDataSnapshot(media.mediaData));
        } else {
            copy = new com.lanvedor.protocol.message.FMessageText(key, now);
            copy.setText(message.getText());
        }
        transport.messageSender.send(copy);
        return true;
    }
}
