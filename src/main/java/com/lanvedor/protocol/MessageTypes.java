package com.lanvedor.protocol;

import com.lanvedor.protocol.message.MediaMessage;

/**
 * The media types of messages (media_wa_type).
 */
public final class MessageTypes {
    private MessageTypes() {
    }

    /** A readable name for logs; unknown types give their number. */
    public static String getName(byte type) {
        switch (type) {
            case 0:
                return "text";
            case 1:
                return "image";
            case 2:
                return "audio";
            case 3:
                return "video";
            case 8:
                return "call";
            case 13:
                return "gif";
            default:
                return Byte.toString(type);
        }
    }

    /** Whether messages of this type carry a media file (image, audio, video, document, gif, sticker). */
    public static boolean isMedia(byte type) {
        return type == 1 || type == 2 || type == 3 || type == 9 || type == 13 || type == 20;
    }

    /** Whether a text message carries a media type (no text of the tree does: texts are type 0). */
    public static boolean isSpecialMedia(com.lanvedor.protocol.message.FMessageText message) {
        return isMedia(message.type);
    }

    /** Whether the message's media file is on the device. */
    public static boolean hasMediaFile(ProtocolMessage message) {
        return message instanceof MediaMessage && ((MediaMessage) message).mediaData != null
                && ((MediaMessage) message).mediaData.file != null && ((MediaMessage) message).mediaData.file.exists();
    }

    /** Whether the message's media file is being fetched (its download is pending). */
    public static boolean isTransferring(ProtocolMessage message) {
        for (MediaMessage pending : com.lanvedor.media.download.MediaDownloadManager.getInstance().getPendingDownloads()) {
            if (pending.key.equals(message.key)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the message's media file was fetched (or, for an own message, sent). */
    public static boolean isTransferComplete(ProtocolMessage message) {
        return message instanceof MediaMessage && ((MediaMessage) message).mediaData != null && ((MediaMessage) message).mediaData.transferred;
    }

    /** Whether the media file can be fetched: the message has its url. */
    public static boolean canDownload(ProtocolMessage message) {
        return message instanceof MediaMessage && ((MediaMessage) message).url != null;
    }

    /** The download button's label. */
    public static String getDownloadLabel(com.lanvedor.conversationrow.ConversationRow.RowResources resources, ProtocolMessage message) {
        return resources.getString(com.lanvedor.R.string.media_download_label);
    }

    /** The name a media transfer goes under: the type's (getName); the origin callers hand too does not change it. */
    public static String getMediaTypeName(byte type, int origin) {
        return getName(type);
    }
}
