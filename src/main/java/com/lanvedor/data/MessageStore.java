/*
 * Keeps messages in the messages table, plus their receipts rows, payment transactions and group
 * subjects. It reads rows back into ProtocolMessage objects; getMessages turns them into the typed
 * subclasses and fills in their media. Every database access holds the read side of the storage
 * context's lock, so these calls run alongside each other but never while a holder of the write
 * lock works. After an insert, a status change or a revoke, the result is cached in the
 * MessageRegistry and the MessageNotifier is called on the main thread through onMain.
 * insertMessage writes the recipient rows that readRecipients, and the receipt loading in
 * MessageQueue, later read back.
 */
package com.lanvedor.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.ChatListManager;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.PaymentTransactionStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.BroadcastMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.ProductMessage;
import com.lanvedor.protocol.messages.RevokedMessage;
import com.lanvedor.protocol.messages.GroupInviteMessage;
import com.lanvedor.protocol.message.FMessageSystem;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.message.FMessageVideo;
import com.lanvedor.protocol.messages.FMessageAudio;
import com.lanvedor.protocol.messages.FMessageImage;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The message store, shared through AppServices: it writes messages to and reads them from the
 * messages table, keeps what it stored in the MessageRegistry, and tells the MessageNotifier's
 * observers on the main thread.
 */
public final class MessageStore {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the finished
     * object visible to other threads.
     */
    private static volatile MessageStore instance;
    private final ConnectionProvider connectionProvider;
    /**
     * The shared lock's read side, taken around every query and write below.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final MessageRegistry registry;
    private final MessageNotifier notifier;
    private final JidFactory jidFactory;
    /**
     * Bound to the main looper, so posted notifier calls run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageStore(StorageContext storageContext, MessageRegistry registry, MessageNotifier notifier, JidFactory jidFactory) {
        this.connectionProvider = storageContext.connectionProvider;
        this.readLock = storageContext.lock.readLock();
        this.registry = registry;
        this.notifier = notifier;
        this.jidFactory = jidFactory;
    }

    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore(StorageContext.getInstance(), MessageRegistry.getInstance(), MessageNotifier.INSTANCE, JidFactory.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Stores a new message. The recipients of an outgoing group or status message get a receipts
     * row each, and those of a broadcast a copy in their own chat, where their receipts land.
     * False when the row could not be written, e.g. the key is already stored.
     */
    public boolean insertMessage(final ProtocolMessage message) {
        ProtocolMessage.MessageKey key = message.key;
        // The read lock is held for the whole transaction, so a holder of the write lock cannot
        // interleave with it.
        readLock.lock();
        try {
            DatabaseConnection connection = connectionProvider.getWritableConnection();
            // The message row, its payment transaction and its recipient rows are written in one
            // transaction, so they are kept together or not at all.
            connection.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("key_remote_jid", key.remoteJid.rawString);
                values.put("key_from_me", key.fromMe ? 1 : 0);
                values.put("key_id", key.id);
                values.put("status", message.status);
                values.put("needs_push", 0);
                values.put("data", message.getText());
                values.put("timestamp", message.timestamp);
                values.put("media_wa_type", message.type);
                values.put("origin", message.origin);
                // recipient_count counts the recipients; a message with no recipient list counts
                // as 0.
                values.put("recipient_count", message.recipients == null ? 0 : message.recipients.size());
                // a system message carries no mentions (FMessageSystem reports the call as a fault)
                values.put("mentioned_jids", message instanceof FMessageSystem ? "" : TextUtils.join(",", message.getMentionedJids()));
                values.put("remote_resource", message.getRemoteResourceText());
                if (message instanceof MediaMessage) {
                    values.put("media_size", ((MediaMessage) message).fileSize);
                    values.put("media_url", ((MediaMessage) message).url);
                    values.put("media_hash", ((MediaMessage) message).fileSha256);
                    values.put("media_enc_hash", ((MediaMessage) message).fileEncSha256);
                    values.put("media_mime_type", ((MediaMessage) message).mimeType);
                    values.put("media_duration", ((MediaMessage) message).duration);
                    MediaDataSnapshot mediaData = ((MediaMessage) message).mediaData;
                    if (mediaData != null) {
                        values.put("raw_data", mediaData.mediaKey);
                    }
                    // When the file is present locally, its path is stored and its size replaces
                    // the media_size written above.
                    if (mediaData != null && mediaData.file != null) {
                        values.put("media_name", mediaData.file.getPath());
                        values.put("media_size", mediaData.fileSize);
                    }
                }
                if (message instanceof FMessageAudio && ((FMessageAudio) message).file != null) {
                    values.put("media_name", ((FMessageAudio) message).file.getPath());
                    values.put("media_duration", ((FMessageAudio) message).duration);
                    // A voice note (subtype 1) is stored with VOICE_NOTE_MIME_TYPE; getMessages
                    // turns that mime type back into subtype 1.
                    values.put("media_mime_type", message.subtype == 1 ? VOICE_NOTE_MIME_TYPE : ((FMessageAudio) message).mimeType);
                }
                if (message instanceof ProductMessage) {
                    values.put("media_caption", ((ProductMessage) message).senderName);
                }
                if (message instanceof FMessageImage && ((FMessageImage) message).file != null) {
                    values.put("media_name", ((FMessageImage) message).file.getPath());
                }
                if (message instanceof GroupInviteMessage) {
                    // the group's jid, its invite code and when the invite expires
                    values.put("media_name", ((GroupInviteMessage) message).groupJid.rawString);
                    values.put("media_url", ((GroupInviteMessage) message).code);
                    values.put("media_duration", ((GroupInviteMessage) message).expiration);
                }
                // The new row id is kept on the message; -1 means the insert failed.
                message.rowId = connection.insert("messages", null, values);
                if (message.rowId == -1L) {
                    Log.w("msgstore/insert/failed " + key);
                    // Returning here ends the transaction without marking it successful, so
                    // nothing is cached and no observer is told.
                    return false;
                }
                if (message.paymentInfo != null) {
                    writeTransaction(connection, key, message.paymentInfo);
                }
                if (key.fromMe && message.recipients != null) {
                    for (Jid recipient : message.recipients) {
                        // A broadcast is copied once into each recipient's chat under the same
                        // key_id, reusing values with only key_remote_jid changed. Any other
                        // outgoing message with recipients (group or status) gets one receipts row
                        // per recipient instead.
                        if (StorageFormatter.isBroadcast(key.remoteJid)) {
                            values.put("key_remote_jid", recipient.rawString);
                            connection.insert("messages", null, values);
                        } else {
                            ContentValues receipt = new ContentValues(3);
                            receipt.put("key_remote_jid", key.remoteJid.rawString);
                            receipt.put("key_id", key.id);
                            receipt.put("remote_resource", recipient.rawString);
                            connection.insert("receipts", null, receipt);
                        }
                    }
                }
                connection.setTransactionSuccessful();
            } finally {
                connection.endTransaction();
            }
        } finally {
            readLock.unlock();
        }
        // Caching happens only after the transaction and lock are released. A status goes to
        // statusMessages; any other message goes to the message cache and moves its chat in the
        // chat list to the message's timestamp.
        if (StorageFormatter.isStatusJid(key.remoteJid)) {
            registry.statusMessages.put(key, message);
        } else {
            registry.messageCache.putMessage(key, message);
            ChatListManager.getInstance().insertEntry(key.remoteJid, message.timestamp);
        }
        // Observers hear of the message only after it is committed.
        onMain(new Runnable() {
            @Override
            public void run() {
                notifier.onMessageAdded(message);
            }
        });
        return true;
    }

    /** Reads a stored message, with the recipients of an outgoing group, broadcast or status one. */
    /** Stores a new message; flags are as the caller's. */
    public boolean addMessage(ProtocolMessage message, int flags) {
        // Delegates to insertMessage; flags do not change what is stored.
        return insertMessage(message);
    }

    public boolean containsMessage(ProtocolMessage.MessageKey key) {
        // Runs the full read, recipients included, only to test whether a row exists.
        return getMessage(key) != null;
    }

    /**
     * Keeps the server's transaction of a stored payment message with the message, and hands it to
     * the message when the chat has it in memory.
     */
    public void updatePaymentTransaction(ProtocolMessage.MessageKey key, PaymentTransaction transaction) {
        PaymentTransactionStore transactions = PaymentTransactionStore.getInstance();
        // The transaction store is updated first, given the one it already holds for this message
        // id and transaction id as the previous state.
        transactions.updateTransaction(key.id, transaction, transactions.getTransaction(key.id, transaction.id));
        readLock.lock();
        try {
            // Replaces the row in pay_transactions under the read lock.
            writeTransaction(connectionProvider.getWritableConnection(), key, transaction);
        } finally {
            readLock.unlock();
        }
        // Only a message already in the message cache is updated; the message is not loaded when
        // it is missing.
        ProtocolMessage message = registry.messageCache.getMessage(key);
        if (message != null) {
            message.paymentInfo = transaction;
        }
    }

    /** The payment message a transaction belongs to, with the transaction, or null. */
    public ProtocolMessage getMessageForTransaction(PaymentTransaction transaction) {
        // The key is rebuilt from the transaction's remoteJid, fromMe and messageId, the fields
        // readTransaction fills from the message's key.
        ProtocolMessage message = getMessage(new ProtocolMessage.MessageKey(transaction.remoteJid, transaction.fromMe, transaction.messageId));
        if (message != null) {
            // The transaction passed in replaces the one readMessage read from the store.
            message.paymentInfo = transaction;
        }
        return message;
    }

    /** The mime type a voice note (an audio message of subtype 1) is stored with. */
    public static final String VOICE_NOTE_MIME_TYPE = "audio/ogg; codecs=opus";

    public ProtocolMessage getMessage(ProtocolMessage.MessageKey key) {
        readLock.lock();
        try {
            DatabaseConnection connection = connectionProvider.getConnection();
            // Only the base columns are selected, so readMessage builds a plain ProtocolMessage or
            // BroadcastMessage without media fields.
            Cursor cursor = connection.rawQuery("SELECT key_remote_jid, key_from_me, key_id, status, data, timestamp, media_wa_type, origin, mentioned_jids FROM messages WHERE key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{key.remoteJid.rawString, key.fromMe ? "1" : "0", key.id});
            ProtocolMessage message;
            try {
                message = cursor.moveToNext() ? readMessage(cursor) : null;
            } finally {
                cursor.close();
            }
            // Only outgoing group, status and broadcast messages get recipients; they are read on
            // the same connection while the lock is still held.
            if (message != null && key.fromMe && (StorageFormatter.isGroupJid(key.remoteJid) || StorageFormatter.isStatusJid(key.remoteJid) || StorageFormatter.isBroadcast(key.remoteJid))) {
                message.recipients = readRecipients(connection, key);
            }
            return message;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Writes the message's status to its row and tells the observers; false when no row was
     * changed.
     */
    public boolean applyStatusChange(final ProtocolMessage message, final int oldStatus) {
        ContentValues values = new ContentValues(1);
        values.put("status", message.status);
        int changed;
        readLock.lock();
        try {
            changed = connectionProvider.getWritableConnection().update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{message.key.remoteJid.rawString, message.key.fromMe ? "1" : "0", message.key.id});
        } finally {
            readLock.unlock();
        }
        // Zero rows (no such message) and more than one both count as failure; then no observer is
        // told.
        if (changed != 1) {
            Log.w("msgstore/applystatus/nosuchrow " + message.key);
            return false;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                notifier.onStatusChanged(message, oldStatus);
            }
        });
        return true;
    }

    /** Moves the message to the status and writes it (applyStatusChange); false when no row changed. */
    public boolean updateStatus(ProtocolMessage message, int status) {
        // The in-memory status keeps the new value even when the write changes no row and false is
        // returned.
        int oldStatus = message.status;
        message.status = status;
        return applyStatusChange(message, oldStatus);
    }

    /** The newest message of a chat with the jids it mentions, or null when the chat has none. */
    public ProtocolMessage getLastMessage(Jid jid) {
        readLock.lock();
        try {
            // Ties on timestamp go to the later-inserted row through the _id DESC ordering.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT key_remote_jid, key_from_me, key_id, status, data, timestamp, media_wa_type, origin, mentioned_jids FROM messages WHERE key_remote_jid=? ORDER BY timestamp DESC, _id DESC LIMIT 1",
                    new String[]{jid.rawString});
            try {
                if (!cursor.moveToNext()) {
                    return null;
                }
                return readMessage(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
    }

    /** A chat's starred messages, oldest first. */
    public List<ProtocolMessage> getStarredMessages(Jid chatJid) {
        // This query selects no mentioned_jids column, so readMessage leaves the mentions unset.
        return queryMessages("SELECT key_remote_jid, key_from_me, key_id, status, data, timestamp, media_wa_type, origin FROM messages WHERE key_remote_jid=? AND starred=1 ORDER BY _id",
                new String[]{chatJid.rawString});
    }

    /** The authors (remote resource) of the stored statuses, the latest poster first. */
    public List<Jid> getStatusAuthors() {
        List<Jid> authors = new ArrayList<>();
        readLock.lock();
        try {
            // Grouping by author and ordering by each group's largest _id puts first the author of
            // the newest status. For example, with author A at rows 3 and 7 and author B at row 5,
            // the result is A, B.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT remote_resource FROM messages WHERE key_remote_jid=? AND remote_resource IS NOT NULL GROUP BY remote_resource ORDER BY max(_id) DESC",
                    new String[]{JidFactory.STATUS_JID.rawString});
            try {
                while (cursor.moveToNext()) {
                    // Rows without a remote_resource were filtered out, so only authors of
                    // incoming statuses appear.
                    authors.add(jidFactory.fromString(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        return authors;
    }

    /** The outgoing messages not yet on the server (status below 4) past a row id, oldest first, to send again. */
    public List<ProtocolMessage> getPendingOutgoingMessages(long afterRowId) {
        // The query text comes from MessageQueries, with the status bound first and the row id
        // second.
        return queryMessages(MessageQueries.outgoingMessagesQuery, new String[]{"4", Long.toString(afterRowId)});
    }

    /**
     * The SQL must select every column readMessage reads with getColumnIndexOrThrow
     * (key_remote_jid, key_from_me, key_id, timestamp, media_wa_type, status, origin, data), or
     * reading throws IllegalArgumentException.
     */
    private List<ProtocolMessage> queryMessages(String sql, String[] args) {
        List<ProtocolMessage> messages = new ArrayList<>();
        readLock.lock();
        try {
            Cursor cursor = connectionProvider.getConnection().rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    messages.add(readMessage(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        return messages;
    }

    /** Deletes every message of the chat, with their receipts; the count of messages deleted. */
    public int deleteMessages(Jid chatJid) {
        readLock.lock();
        try {
            DatabaseConnection connection = connectionProvider.getWritableConnection();
            // Receipts are deleted first, but both deletes run without a transaction. The count
            // returned is that of the messages delete only.
            connection.delete("receipts", "key_remote_jid=?", new String[]{chatJid.rawString});
            return connection.delete("messages", "key_remote_jid=?", new String[]{chatJid.rawString});
        } finally {
            readLock.unlock();
        }
    }

    /** The stored messages of one chat, oldest first, for the conversation screen. */
    public List<ProtocolMessage> getMessages(Jid chatJid) {
        List<ProtocolMessage> messages = new ArrayList<>();
        readLock.lock();
        try {
            // Beyond the base columns, _id and every media column are selected, because readMedia
            // and the per-type branches below read them by name.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT _id, key_remote_jid, key_from_me, key_id, status, data, timestamp, media_wa_type, origin, media_url, media_hash, media_name, media_size, media_duration, media_mime_type, media_caption, media_enc_hash, raw_data, mentioned_jids FROM messages WHERE key_remote_jid=? ORDER BY _id",
                    new String[]{chatJid.rawString});
            try {
                while (cursor.moveToNext()) {
                    ProtocolMessage message = readMessage(cursor);
                    // Kept before message is replaced by a typed object, since that object starts
                    // without the transaction readMessage read.
                    PaymentTransaction stored = message.paymentInfo;
                    // Broadcast rows keep the object readMessage made. Other rows of the listed
                    // types are rebuilt: 0 becomes FMessageText, 13 FMessageGif, 20 StickerMessage
                    // and 3 FMessageVideo, with type, status, origin, text and mentions copied
                    // over.
                    if (!(message instanceof BroadcastMessage) && (message.type == 0 || message.type == 3 || message.type == 13 || message.type == 20)) {
                        // Texts, videos, GIFs and stickers are shown through their own message classes.
                        ProtocolMessage typed = message.type == 0 ? new FMessageText(message.key, message.timestamp) : message.type == 13 ? new com.lanvedor.protocol.messages.FMessageGif(message.key, message.timestamp)
                                : message.type == 20 ? new com.lanvedor.protocol.messages.StickerMessage(message.key, message.timestamp) : new FMessageVideo(message.key, message.timestamp);
                        typed.type = message.type;
                        typed.status = message.status;
                        typed.origin = message.origin;
                        typed.setText(message.getText());
                        typed.setMentionedJids(message.getMentionedJids());
                        // Only a media class reads the media columns; the text class is left
                        // without them.
                        if (typed instanceof MediaMessage) {
                            readMedia(cursor, (MediaMessage) typed);
                            // a video's or GIF's text is its caption
                            ((MediaMessage) typed).caption = typed.getText();
                        }
                        message = typed;
                    }
                    // Type 1 rows become FMessageImage. The image's file is the one readMedia
                    // found, null when media_name is null.
                    if (!(message instanceof BroadcastMessage) && message.type == 1) {
                        // Pictures with their file, which the chat's image rows and MediaView show.
                        FMessageImage image = new FMessageImage(message.key, message.timestamp);
                        image.status = message.status;
                        image.origin = message.origin;
                        image.setText(message.getText());
                        readMedia(cursor, image);
                        image.caption = image.getText();
                        image.file = image.mediaData.file;
                        message = image;
                    }
                    // Type 2 rows become FMessageAudio; file and duration are read again here for
                    // the audio's own fields.
                    if (!(message instanceof BroadcastMessage) && message.type == 2) {
                        FMessageAudio audio = new FMessageAudio(message.key, message.timestamp);
                        audio.status = message.status;
                        audio.origin = message.origin;
                        audio.setText(message.getText());
                        // an audio file or note, with its url and, once it is here, its file
                        readMedia(cursor, audio);
                        // The stored mime type decides the subtype: VOICE_NOTE_MIME_TYPE gives 1
                        // (voice note), any other value 0.
                        audio.subtype = VOICE_NOTE_MIME_TYPE.equals(audio.mimeType) ? 1 : 0;
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("media_name"));
                        audio.file = path == null ? null : new java.io.File(path);
                        audio.duration = cursor.getInt(cursor.getColumnIndexOrThrow("media_duration"));
                        message = audio;
                    }
                    // Type 23 rows become ProductMessage; media_caption holds the sender name that
                    // insertMessage wrote there.
                    if (!(message instanceof BroadcastMessage) && message.type == 23) {
                        // a product: its picture, its title and its description
                        ProductMessage product = new ProductMessage(message.key, message.timestamp);
                        product.status = message.status;
                        product.origin = message.origin;
                        product.setText(message.getText());
                        product.plainText = message.getText();
                        product.senderName = cursor.getString(cursor.getColumnIndexOrThrow("media_caption"));
                        readMedia(cursor, product);
                        message = product;
                    }
                    if (!(message instanceof BroadcastMessage) && message.type == 4) {
                        // shared contacts: the text holds their vCards
                        com.lanvedor.protocol.messages.FMessageContact contacts = new com.lanvedor.protocol.messages.FMessageContact(message.key, message.timestamp);
                        contacts.status = message.status;
                        contacts.origin = message.origin;
                        contacts.setText(message.getText());
                        message = contacts;
                    }
                    // A revoked row (type 15) keeps only key, timestamp, status and origin;
                    // insertMessage and revokeMessage leave its text and media as they find them.
                    if (!(message instanceof BroadcastMessage) && message.type == 15) {
                        RevokedMessage revoked = new RevokedMessage(message.key, message.timestamp);
                        revoked.status = message.status;
                        revoked.origin = message.origin;
                        message = revoked;
                    }
                    // Type 25 rows are read back from the media columns insertMessage used for a
                    // group invite: media_name holds the group jid, media_url the code and
                    // media_duration the expiry.
                    if (!(message instanceof BroadcastMessage) && message.type == 25) {
                        GroupInviteMessage invite = new GroupInviteMessage(message.key, message.timestamp);
                        invite.status = message.status;
                        invite.subject = message.getText();
                        invite.setText(invite.subject);
                        invite.groupJid = jidFactory.fromString(cursor.getString(cursor.getColumnIndexOrThrow("media_name")));
                        invite.code = cursor.getString(cursor.getColumnIndexOrThrow("media_url"));
                        invite.expiration = cursor.getLong(cursor.getColumnIndexOrThrow("media_duration"));
                        message = invite;
                    }
                    // Every returned message carries its row id, whether or not it was rebuilt.
                    message.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    // a payment message's transaction: the one in memory, else the one stored with it
                    ProtocolMessage cached = registry.messageCache.getMessage(message.key);
                    // A transaction on the cached copy wins over the stored one, since
                    // updatePaymentTransaction changes the cached copy.
                    message.paymentInfo = cached != null && cached.paymentInfo != null ? cached.paymentInfo : stored;
                    messages.add(message);
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        return messages;
    }

    /** The media file of a message as stored: where it is fetched from, its type and size, and, once it is here, where it lies. */
    private void readMedia(Cursor cursor, MediaMessage message) {
        // downloadKey is the file hash when one is stored, otherwise the url.
        message.url = cursor.getString(cursor.getColumnIndexOrThrow("media_url"));
        message.fileSha256 = cursor.getString(cursor.getColumnIndexOrThrow("media_hash"));
        message.downloadKey = message.fileSha256 != null ? message.fileSha256 : message.url;
        message.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("media_mime_type"));
        message.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("media_size"));
        // A fresh MediaDataSnapshot replaces any the message held.
        message.mediaData = new com.lanvedor.MediaDataSnapshot();
        // the keys of a file that went up encrypted: its media key is kept as the row's raw data
        int mediaKey = cursor.getColumnIndex("raw_data");
        if (mediaKey >= 0 && !cursor.isNull(mediaKey)) {
            message.fileEncSha256 = cursor.getString(cursor.getColumnIndexOrThrow("media_enc_hash"));
            com.lanvedor.media.MediaEncryptionInfo.applyMediaKey(message.mediaData, cursor.getBlob(mediaKey), message.type);
        }
        // A non-null media_name means the file is here: its path and size are set and it is marked
        // transferred.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("media_name"));
        if (name != null) {
            message.mediaData.file = new java.io.File(name);
            message.mediaData.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("media_size"));
            message.mediaData.transferred = true;
        }
    }

    /** Keeps a group's subject in its chat's chat_view row. */
    public void setGroupSubject(Jid group, String subject) {
        ContentValues values = new ContentValues(2);
        values.put("raw_string_jid", group.rawString);
        values.put("subject", subject);
        readLock.lock();
        try {
            DatabaseConnection connection = connectionProvider.getWritableConnection();
            // An update that matches no chat_view row falls back to an insert, so each call leaves
            // one row holding the subject.
            if (connection.update("chat_view", values, "raw_string_jid=?", new String[]{group.rawString}) == 0) {
                connection.insert("chat_view", null, values);
            }
        } finally {
            readLock.unlock();
        }
    }

    /** The group subjects kept in chat_view, by group. */
    public java.util.Map<Jid, String> getGroupSubjects() {
        java.util.Map<Jid, String> subjects = new java.util.HashMap<>();
        readLock.lock();
        try {
            // Groups whose row has no subject are left out of the map.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT raw_string_jid, subject FROM chat_view WHERE subject IS NOT NULL", null);
            try {
                while (cursor.moveToNext()) {
                    subjects.put(jidFactory.fromString(cursor.getString(0)), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        return subjects;
    }

    /** Records a downloaded media file in the message's row. */
    public void updateMediaData(MediaMessage message) {
        ContentValues values = new ContentValues(2);
        // The absolute path is stored, which readMedia later turns back into a File. No observer
        // is told of the change.
        values.put("media_name", message.mediaData.file.getAbsolutePath());
        values.put("media_size", message.mediaData.fileSize);
        readLock.lock();
        try {
            connectionProvider.getWritableConnection().update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{message.key.remoteJid.rawString, message.key.fromMe ? "1" : "0", message.key.id});
        } finally {
            readLock.unlock();
        }
    }

    private ProtocolMessage readMessage(Cursor cursor) {
        Jid jid = jidFactory.fromString(cursor.getString(cursor.getColumnIndexOrThrow("key_remote_jid")));
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jid, cursor.getInt(cursor.getColumnIndexOrThrow("key_from_me")) == 1, cursor.getString(cursor.getColumnIndexOrThrow("key_id")));
        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        // The chat jid alone decides the class: rows of a broadcast chat become BroadcastMessage,
        // which getMessages leaves as it is.
        ProtocolMessage message = StorageFormatter.isBroadcast(jid) ? new BroadcastMessage(key, timestamp) : new ProtocolMessage(key, timestamp);
        message.type = (byte) cursor.getInt(cursor.getColumnIndexOrThrow("media_wa_type"));
        message.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        message.origin = cursor.getInt(cursor.getColumnIndexOrThrow("origin"));
        message.setText(cursor.getString(cursor.getColumnIndexOrThrow("data")));
        // the jids the message mentions, where the query reads them
        int mentions = cursor.getColumnIndex("mentioned_jids");
        if (mentions >= 0) {
            List<Jid> mentioned = new ArrayList<>();
            for (String raw : TextUtils.split(cursor.isNull(mentions) ? "" : cursor.getString(mentions), ",")) {
                mentioned.add(jidFactory.fromString(raw));
            }
            message.setMentionedJids(mentioned);
        }
        // Each message read costs one more query, against pay_transactions; the transaction is
        // null when none is stored for the key.
        message.paymentInfo = readTransaction(key);
        return message;
    }

    /** Keeps a payment message's transaction with the message, in place of the one kept before. */
    private static void writeTransaction(DatabaseConnection connection, ProtocolMessage.MessageKey key, PaymentTransaction transaction) {
        // The row is keyed by the message key, so readTransaction finds it again from the message
        // alone.
        ContentValues values = new ContentValues();
        values.put("key_remote_jid", key.remoteJid.rawString);
        values.put("key_from_me", key.fromMe ? 1 : 0);
        values.put("key_id", key.id);
        values.put("id", transaction.id);
        values.put("request", transaction.isRequest() ? 1 : 0);
        values.put("sender", transaction.senderJid == null ? null : transaction.senderJid.rawString);
        values.put("receiver", transaction.receiverJid == null ? null : transaction.receiverJid.rawString);
        // The amount is stored as text and read back by readTransaction through new BigDecimal.
        values.put("amount", transaction.amount == null ? null : transaction.amount.toString());
        values.put("currency", transaction.currencyCode);
        values.put("note", transaction.note);
        values.put("type", transaction.type);
        values.put("status", transaction.status);
        values.put("status_ts", transaction.statusTimestamp);
        // insertOrReplace lets updatePaymentTransaction write a new state over the stored one.
        connection.insertOrReplace("pay_transactions", null, values);
    }

    /** The transaction kept with a payment message, or null for another message. */
    private PaymentTransaction readTransaction(ProtocolMessage.MessageKey key) {
        Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT id, request, sender, receiver, amount, currency, note, type, status, status_ts FROM pay_transactions WHERE key_remote_jid=? AND key_from_me=? AND key_id=?",
                new String[]{key.remoteJid.rawString, key.fromMe ? "1" : "0", key.id});
        try {
            if (!cursor.moveToNext()) {
                return null;
            }
            // The column order of the SELECT matters here: 1 request flag, 2 sender, 3 receiver, 4
            // amount, 5 currency; a null sender, receiver or amount stays null.
            PaymentTransaction transaction = new PaymentTransaction(cursor.getInt(1) == 1, cursor.isNull(2) ? null : jidFactory.fromString(cursor.getString(2)),
                    cursor.isNull(3) ? null : jidFactory.fromString(cursor.getString(3)), cursor.isNull(4) ? null : new PaymentAmount(new java.math.BigDecimal(cursor.getString(4))), cursor.getString(5));
            transaction.id = cursor.getString(0);
            // The message key is copied onto the transaction so getMessageForTransaction can find
            // the message again.
            transaction.messageId = key.id;
            transaction.remoteJid = key.remoteJid;
            transaction.fromMe = key.fromMe;
            transaction.note = cursor.getString(6);
            transaction.type = cursor.getInt(7);
            transaction.setStatus(cursor.getInt(8), cursor.getLong(9));
            return transaction;
        } finally {
            cursor.close();
        }
    }

    private List<Jid> readRecipients(DatabaseConnection connection, ProtocolMessage.MessageKey key) {
        // These mirror the rows insertMessage writes. For a broadcast, every outgoing copy with
        // the same key_id outside the broadcast chat names a recipient; for example, a broadcast
        // to A and C gives [A, C]. Other chats list the receipts rows.
        Cursor cursor = StorageFormatter.isBroadcast(key.remoteJid)
                ? connection.rawQuery("SELECT key_remote_jid FROM messages WHERE key_from_me=1 AND key_id=? AND key_remote_jid!=?", new String[]{key.id, key.remoteJid.rawString})
                : connection.rawQuery("SELECT remote_resource FROM receipts WHERE key_remote_jid=? AND key_id=?", new String[]{key.remoteJid.rawString, key.id});
        List<Jid> recipients = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                recipients.add(jidFactory.fromString(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return recipients;
    }

    private void onMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before the caller returns; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** How many messages the chat has stored. */
    public int countMessages(Jid chatJid) {
        readLock.lock();
        try {
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT COUNT(*) FROM messages WHERE key_remote_jid=?", new String[]{chatJid.rawString});
            try {
                // An empty cursor counts as 0.
                return cursor.moveToNext() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Its sender deleted the stored message for everyone: its row becomes a revoked message (media
     * type 15, no text or media) and the observers are told. Null when no such message is stored.
     */
    public RevokedMessage revokeMessage(ProtocolMessage.MessageKey key) {
        ContentValues values = new ContentValues();
        // The row becomes type 15 with text, url and file path cleared; other media columns keep
        // their values.
        values.put("media_wa_type", 15);
        values.putNull("data");
        values.putNull("media_url");
        values.putNull("media_name");
        int changed;
        readLock.lock();
        try {
            changed = connectionProvider.getWritableConnection().update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{key.remoteJid.rawString, key.fromMe ? "1" : "0", key.id});
        } finally {
            readLock.unlock();
        }
        // When no row matched, nothing is cached and no observer is told.
        if (changed == 0) {
            return null;
        }
        // The row is read again, after the update, for the timestamp, status and origin the
        // revoked message keeps.
        final ProtocolMessage stored = getMessage(key);
        final RevokedMessage revoked = new RevokedMessage(key, stored.timestamp);
        revoked.status = stored.status;
        revoked.origin = stored.origin;
        // The revoked message replaces any cached copy, so later readers of the cache see the
        // revoke.
        registry.messageCache.putMessage(key, revoked);
        onMain(new Runnable() {
            @Override
            public void run() {
                notifier.onMessageRemoved(revoked);
            }
        });
        return revoked;
    }

    /** Records the url (and hash and mime type) an uploaded media file got in the message's row. */
    public void updateMediaUrl(MediaMessage message) {
        ContentValues values = new ContentValues(5);
        values.put("media_url", message.url);
        values.put("media_enc_hash", message.fileEncSha256);
        // The media key goes into raw_data, where readMedia looks for it. No observer is told of
        // the change.
        values.put("raw_data", message.mediaData.mediaKey);
        values.put("media_hash", message.fileSha256);
        values.put("media_mime_type", message.mimeType);
        readLock.lock();
        try {
            connectionProvider.getWritableConnection().update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{message.key.remoteJid.rawString, message.key.fromMe ? "1" : "0", message.key.id});
        } finally {
            readLock.unlock();
        }
    }

    /** The media fields of a stored message (media_url, media_mime_type, media_size, media_hash, media_duration; media_key and media_enc_hash of an encrypted file), or null when it has no row. */
    public ContentValues getMediaValues(ProtocolMessage.MessageKey key) {
        readLock.lock();
        try {
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT media_url, media_mime_type, media_size, media_hash, media_duration, raw_data, media_enc_hash FROM messages WHERE key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{key.remoteJid.rawString, key.fromMe ? "1" : "0", key.id});
            try {
                if (!cursor.moveToNext()) {
                    return null;
                }
                // The blob in raw_data is returned Base64 text without line breaks under the key
                // media_key; a null blob gives a null value.
                ContentValues values = new ContentValues(4);
                values.put("media_url", cursor.getString(0));
                values.put("media_mime_type", cursor.getString(1));
                values.put("media_size", cursor.getLong(2));
                values.put("media_hash", cursor.getString(3));
                values.put("media_duration", cursor.getInt(4));
                values.put("media_key", cursor.isNull(5) ? null : android.util.Base64.encodeToString(cursor.getBlob(5), android.util.Base64.NO_WRAP));
                values.put("media_enc_hash", cursor.getString(6));
                return values;
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
    }

    /** The starred messages of a media type in all chats, newest first, with their url and file. */
    public List<MediaMessage> getStarredMediaMessages(byte mediaType, JidFactory jids) {
        // Not limited to a chat: every chat's starred rows of the type are returned.
        return queryMediaMessages("starred=1 AND media_wa_type=? ORDER BY _id DESC", String.valueOf(mediaType), jids);
    }

    /** The media messages (MessageTypes.isMedia) stored since a time, oldest first, with their url and file. */
    public ArrayList<MediaMessage> getMediaMessagesSince(long since) {
        // since is inclusive: a message stamped exactly at since is included.
        return queryMediaMessages("media_wa_type IN (1, 2, 3, 9, 13, 20) AND timestamp>=? ORDER BY timestamp", String.valueOf(since), jidFactory);
    }

    /** The media messages the condition (with its one argument) picks, in its order, with their url and file. */
    private ArrayList<MediaMessage> queryMediaMessages(String condition, String argument, JidFactory jids) {
        ArrayList<MediaMessage> messages = new ArrayList<>();
        readLock.lock();
        try {
            // The condition is appended to the SQL and must carry exactly one placeholder, bound
            // to argument. raw_data is not selected, so readMedia applies no encryption keys to
            // these messages.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT key_remote_jid, key_from_me, key_id, timestamp, media_url, media_hash, media_name, media_size, media_wa_type, media_mime_type FROM messages WHERE " + condition,
                    new String[]{argument});
            try {
                while (cursor.moveToNext()) {
                    ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(jids.fromString(cursor.getString(0)), cursor.getInt(1) == 1, cursor.getString(2));
                    // Every row becomes an FMessageVideo whatever its type; the stored type is
                    // copied onto it next.
                    FMessageVideo message = new FMessageVideo(key, cursor.getLong(3));
                    message.type = (byte) cursor.getInt(8);
                    readMedia(cursor, message);
                    messages.add(message);
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        return messages;
    }

    /** One author's statuses, oldest first, each with its author as remote resource. */
    public List<ProtocolMessage> getStatusMessages(Jid author) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        readLock.lock();
        try {
            // First pass: the ids of this author's statuses. The lock is released before
            // getMessages takes it again.
            Cursor cursor = connectionProvider.getConnection().rawQuery("SELECT key_id FROM messages WHERE key_remote_jid=? AND remote_resource=?",
                    new String[]{JidFactory.STATUS_JID.rawString, author.rawString});
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        } finally {
            readLock.unlock();
        }
        List<ProtocolMessage> statuses = new ArrayList<>();
        // Second pass: full messages of the status chat, kept in getMessages' oldest-first order,
        // with the author set as remote resource.
        for (ProtocolMessage message : getMessages(JidFactory.STATUS_JID)) {
            if (ids.contains(message.key.id)) {
                message.setRemoteResource(author);
                statuses.add(message);
            }
        }
        return statuses;
    }

    /** The user's own statuses, oldest first. */
    public List<ProtocolMessage> getOwnStatusMessages() {
        List<ProtocolMessage> statuses = new ArrayList<>();
        // Own statuses are picked by the key's fromMe flag, not by remote resource.
        for (ProtocolMessage message : getMessages(JidFactory.STATUS_JID)) {
            if (message.key.fromMe) {
                statuses.add(message);
            }
        }
        return statuses;
    }

    /** The status with the key, with its author, or null. */
    public ProtocolMessage getStatusMessage(ProtocolMessage.MessageKey key) {
        // Searches author by author, so only a status whose row names a remote_resource can be
        // found. Each author costs two full reads of the status chat.
        for (Jid author : getStatusAuthors()) {
            for (ProtocolMessage status : getStatusMessages(author)) {
                if (status.key.equals(key)) {
                    return status;
                }
            }
        }
        return null;
    }
}
