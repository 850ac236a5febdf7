package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MessageSender;
import com.lanvedor.protocol.messages.FMessageAudio;

/**
 * Sends what a voice command asks for to a chat: a text (SendCaptionRunnable) or a recorded audio
 * file (SendMediaRunnable), through the app's message sender.
 */
final class VoiceMessagingService {
    final MessageSender messageSender = MessageTransport.getInstance().messageSender;
    final NoteFactory messageFactory = new NoteFactory();

    /** Makes the outgoing audio message of a recorded file. */
    static final class NoteFactory {
        ProtocolMessage create(Jid jid, MediaDataSnapshot media, ProtocolMessage quoted, boolean voiceNote) {
            FMessageAudio note = new FMessageAudio(new ProtocolMessage.MessageKey(jid, true, MessageTransport.getInstance().idGenerator.nextId()), com.lanvedor.core.Clock.getInstance().currentTimeMillis());
            note.subtype = voiceNote ? 1 : 0;
            note.file = media.file;
            note.quoted = quoted;
            return note;
        }
    }
}
