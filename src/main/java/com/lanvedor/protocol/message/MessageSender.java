package com.lanvedor.protocol.message;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.MessageStatusUpdater;
import com.lanvedor.data.MessageStore;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * Sends the user's messages: its tasks run on {@code handler} and hand each message, by key, to
 * the connection's {@code messageHandler}.
 */
public final class MessageSender {
    final AppContextHolder application;
    final Handler handler;
    /** Runs what the sender's tasks hand back to the main thread. */
    final Handler uiRunner = new Handler(android.os.Looper.getMainLooper());
    final MessageHandler messageHandler;
    final MessageStatusUpdater statusUpdater = MessageStatusUpdater.getInstance();
    final MessageStore messageStore = MessageStore.getInstance();
    final SoundState soundState = new SoundState();
    final AppPreferences preferences = AppPreferences.getInstance();
    public final SoundPlayer soundPlayer = new SoundPlayer();

    public MessageSender(AppContextHolder application, Handler handler, MessageHandler messageHandler) {
        this.application = application;
        this.handler = handler;
        this.messageHandler = messageHandler;
    }

    /** Stores a message the user sends, then has it put on the wire on the handler's thread. */
    public void send(ProtocolMessage message) {
        if (messageStore.insertMessage(message)) {
            handler.post(new MessageDispatchTask(this, message.key));
        }
    }

    /**
     * Sends the text to each chat as a text message of its own, quoting and mentioning as given
     * (either may be null); the sender keeps no forwarded or web mark on a text, so those two
     * flags change nothing.
     */
    public void sendText(java.util.List<com.lanvedor.jid.Jid> jids, String text, ProtocolMessage quoted, java.util.List<com.lanvedor.jid.Jid> mentionedJids, String sourceUrl, boolean forwarded, boolean fromWeb) {
        for (com.lanvedor.jid.Jid jid : jids) {
            FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(jid, true, com.lanvedor.messaging.MessageTransport.getInstance().idGenerator.nextId()), com.lanvedor.core.Clock.getInstance().currentTimeMillis());
            message.setText(text);
            message.quoted = quoted;
            if (mentionedJids != null) {
                message.setMentionedJids(mentionedJids);
            }
            if (sourceUrl != null) {
                message.setSourceUrl(sourceUrl);
            }
            send(message);
        }
    }

    /** Has a message that is already stored put on the wire on the handler's thread. */
    public void dispatch(ProtocolMessage.MessageKey key) {
        handler.post(new MessageDispatchTask(this, key));
    }

    /** Puts a stored message on the wire. */
    public interface MessageHandler {
        void onMessage(ProtocolMessage.MessageKey key);
    }

    /** A message came in: the conversation sound plays when its chat is on screen (NotificationSoundTask). */
    public void onMessageReceived(ProtocolMessage.MessageKey key) {
        AudioManager audioManager = (AudioManager) application.context.getSystemService(Context.AUDIO_SERVICE);
        soundState.muted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        handler.post(new NotificationSoundTask(this, key));
    }
}
