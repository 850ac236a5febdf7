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
        // The screens reading the chat through the content resolver hear that its rows went.
        workerExecutor.execute(new ResolverCallTask(this, contextProvider.context.getContentResolver(), jid));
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
        workerExecutor.execute(new ResolverUpdateTask(this, jid));
    }

    public void deleteMessages(java.util.Collection<com.lanvedor.protocol.ProtocolMessage> messages, boolean fromWeb) {
        com.lanvedor.data.MessageRepository.getInstance().deleteMessages(messages, false, true);
        for (com.lanvedor.protocol.ProtocolMessage message : messages) {
            notifyChanged(message.key.remoteJid);
            workerExecutor.execute(new ResolverApplyTask(this, message.key.remoteJid));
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
     * message sender; a media message's copy goes through prepareForward. A picture or media
     * message whose file is gone is not forwarded; a toast says so.
     */
    public boolean forward(com.lanvedor.protocol.ProtocolMessage message, Jid target) {
        com.lanvedor.messaging.MessageTransport transport = com.lanvedor.messaging.MessageTransport.getInstance();
        com.lanvedor.protocol.ProtocolMessage.MessageKey key = new com.lanvedor.protocol.ProtocolMessage.MessageKey(target, true, transport.idGenerator.nextId());
        long now = com.lanvedor.core.Clock.getInstance().currentTimeMillis();
        com.lanvedor.protocol.ProtocolMessage copy;
        if (message instanceof com.lanvedor.protocol.message.MediaMessage) {
            com.lanvedor.protocol.message.MediaMessage media = (com.lanvedor.protocol.message.MediaMessage) message;
            if (media.mediaData == null || media.mediaData.file == null || !media.mediaData.file.exists()) {
                if (media.url != null) {
                    workerExecutor.execute(new ForwardMediaTask(this, media.copyWithKeyAndMediaData(key, now,
                            media.mediaData == null ? new MediaDataSnapshot() : new MediaDataSnapshot(media.mediaData)), new java.util.ArrayList()));
                    return true;
                }
                android.widget.Toast.makeText(contextProvider.context, R.string.message_forward_media_missing, android.widget.Toast.LENGTH_LONG).show();
                return false;
            }
            com.lanvedor.protocol.message.MediaMessage forward = media.copyWithKeyAndMediaData(key, now, new MediaDataSnapshot(media.mediaData));
            List<com.lanvedor.protocol.ProtocolMessage> forwarded = new java.util.ArrayList<>();
            prepareForward(this, forward, forwarded, null, new ForwardCompletionTask(this, media, forwarded));
            return true;
        } else if (message instanceof com.lanvedor.protocol.messages.FMessageImage) {
            java.io.File file = ((com.lanvedor.protocol.messages.FMessageImage) message).file;
            if (file == null || !file.exists()) {
                android.widget.Toast.makeText(contextProvider.context, R.string.message_forward_media_missing, android.widget.Toast.LENGTH_LONG).show();
                return false;
            }
            copy = new com.lanvedor.protocol.messages.FMessageImage(key, now);
            ((com.lanvedor.protocol.messages.FMessageImage) copy).file = file;
        } else {
            copy = new com.lanvedor.protocol.message.FMessageText(key, now);
            copy.setText(message.getText());
        }
        transport.messageSender.send(copy);
        return true;
    }

    // Forwarding media and the content notifications of its chats (D9).

    /** Tells the screens reading a chat through the content resolver that it changed. */
    final com.lanvedor.data.BusinessProfileStore contentNotifier = com.lanvedor.data.BusinessProfileStore.getInstance();
    final java.util.concurrent.Executor workerExecutor = com.lanvedor.util.BackgroundExecutor.getInstance();
    final SendQueues sendQueues = new SendQueues(mainHandler);
    /** Whether a forward carries the original's caption, formatted for the locale (server property). */
    final java.util.function.Supplier<Boolean> captionFormatting = new CaptionFormattingSetting();
    final com.lanvedor.core.locale.AccountInfo localeManager = com.lanvedor.core.locale.AccountInfo.getInstance();

    /**
     * Makes the messages of one media forward: the batch hands each message it creates for its
     * chats to a ForwardResultListener (into {@code messages}, then queued to send), then
     * {@code completion} runs, which stores them. {@code message} is the forward, keyed in the
     * target chat; a null context is the app's.
     */
    static void prepareForward(ChatActivity activity, com.lanvedor.protocol.message.MediaMessage message, List messages, Context context, Runnable completion) {
        MediaSendBatch batch = new MediaSendBatch(java.util.Collections.singletonList(message.key.remoteJid), message);
        batch.create(new ForwardResultListener(activity, messages, batch, context != null ? context : activity.contextProvider.context));
        completion.run();
    }

    /** A message made by this manager: its chat moves up the chat list. */
    void onMessageCreated(com.lanvedor.protocol.ProtocolMessage message) {
        chatListManager.insertEntry(message.key.remoteJid, message.timestamp);
    }

    static final class CaptionFormattingSetting implements java.util.function.Supplier<Boolean> {
        @Override
        public Boolean get() {
            return AppProps.captionFormatting;
        }
    }

    /** The messages waiting to go on the wire, one queue per chat. */
    static final class SendQueues {
        final Handler mainHandler;
        final java.util.Map<Jid, SendQueue> queues = new java.util.concurrent.ConcurrentHashMap<>();

        SendQueues(Handler mainHandler) {
            this.mainHandler = mainHandler;
        }

        SendQueue getQueue(Jid jid) {
            SendQueue queue = queues.get(jid);
            if (queue == null) {
                queues.putIfAbsent(jid, new SendQueue(mainHandler));
                queue = queues.get(jid);
            }
            return queue;
        }
    }

    /**
     * Sends a chat's queued messages in order, after what the main thread is doing now (a forward
     * stores its messages after queueing them), each by its key through the message sender.
     */
    static final class SendQueue implements Runnable {
        final Handler mainHandler;
        final java.util.Queue<com.lanvedor.protocol.ProtocolMessage> pending = new java.util.concurrent.ConcurrentLinkedQueue<>();

        SendQueue(Handler mainHandler) {
            this.mainHandler = mainHandler;
        }

        void add(com.lanvedor.protocol.ProtocolMessage message) {
            pending.add(message);
            mainHandler.post(this);
        }

        @Override
        public void run() {
            com.lanvedor.protocol.ProtocolMessage message;
            while ((message = pending.poll()) != null) {
                com.lanvedor.messaging.MessageTransport.getInstance().messageSender.dispatch(message.key);
            }
        }
    }

    /**
     * Fetches a media message's file now (MediaDownloadManager, which records it in the message's
     * row); then the readers of its chat hear that it changed. userRequested: with the download's
     * notification.
     */
    public void downloadMedia(DialogToastActivity activity, com.lanvedor.protocol.message.MediaMessage message, boolean userRequested) {
        com.lanvedor.media.download.MediaDownloadManager.getInstance().queueDownload(message, 0, new MediaFileCallback(this, message), -1L, userRequested);
    }

    static final class MediaFileCallback implements com.lanvedor.media.download.DownloadCallback {
        final ChatActivity activity;
        final com.lanvedor.protocol.message.MediaMessage message;

        MediaFileCallback(ChatActivity activity, com.lanvedor.protocol.message.MediaMessage message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void onDownloadFinished(com.lanvedor.media.download.DownloadResult result, MediaDataSnapshot snapshot) {
            activity.workerExecutor.execute(new MediaFileUpdateTask(activity, message.key.remoteJid));
        }

        @Override
        public void onDownloadStopped(boolean canceled) {
        }
    }

    // Forwarding a media message whose file must be fetched first (ForwardMediaTask).
    final com.lanvedor.media.MediaPreferences mediaSettings = com.lanvedor.media.MediaPreferences.getInstance();
    final com.lanvedor.media.MediaTransferManager mediaTransferManager = com.lanvedor.media.MediaTransferManager.getInstance();
    final com.lanvedor.core.Clock clock = com.lanvedor.core.Clock.getInstance();
    final Connectivity connectivity = Connectivity.getInstance();
    final com.lanvedor.util.MediaFileUtils mediaFileManager = com.lanvedor.util.MediaFileUtils.getInstance();
    final com.lanvedor.http.HttpClient httpClientFactory = com.lanvedor.http.HttpClient.INSTANCE;
    final AccountInfo mediaStorage = AccountInfo.getInstance();
    final Context stringResolver = AppContextHolder.INSTANCE.context;
    final Toaster toaster = new Toaster(mainHandler);
    final ChatUpdater chatUpdater = new ChatUpdater(this);
    final ChatStateSender chatStateSender = new ChatStateSender();
    final com.lanvedor.fieldstats.FieldStatsLogger fieldStats = com.lanvedor.fieldstats.FieldStatsLogger.getInstance();

    /**
     * Shows the peer this account's chat state, through the connection setTypingState uses:
     * typing (recording when mediaType is an audio's, 2), else paused.
     */
    static final class ChatStateSender {
        void send(Jid jid, boolean typing, long mediaType) {
            com.lanvedor.messaging.MessageTransport.getInstance().sendChatState(jid, !typing ? "paused" : mediaType == 2 ? "recording" : "composing");
        }
    }

    /** Shows toasts on the main thread, from whichever thread asks. */
    static final class Toaster {
        final Handler mainHandler;

        Toaster(Handler mainHandler) {
            this.mainHandler = mainHandler;
        }

        /** duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
        void show(final String text, final int duration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogToastActivity.GlobalUi.getInstance().showToast(text, duration);
                }
            });
        }
    }

    /** Tells the chat list of a chat whose messages changed. */
    static final class ChatUpdater {
        final ChatActivity activity;

        ChatUpdater(ChatActivity activity) {
            this.activity = activity;
        }

        void onChatUpdated(Jid jid) {
            activity.notifyChanged(jid);
        }

        /** A message that is not sent after all: its row, if stored, goes, and its chat is told. */
        void discardMessage(com.lanvedor.protocol.ProtocolMessage message) {
            com.lanvedor.data.MessageRepository.getInstance().deleteMessages(java.util.Collections.singletonList(message), false, true);
            onChatUpdated(message.key.remoteJid);
        }
    }

    final MediaUploader mediaUploader = new MediaUploader(this);

    /** Sends a batch's media message: it is stored and goes up, then the batch hears it is ready. */
    static final class MediaUploader {
        final ChatActivity activity;

        MediaUploader(ChatActivity activity) {
            this.activity = activity;
        }

        void upload(MediaSendBatch batch, com.lanvedor.media.transfer.TransferOptions options, android.support.design.widget.e.c callback,
                com.lanvedor.protocol.message.MediaMessage message, boolean send) {
            activity.mediaTransferManager.sendMedia(message);
            if (batch.onMessageReady != null) {
                batch.onMessageReady.onResult(message);
            }
        }
    }
}
