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
