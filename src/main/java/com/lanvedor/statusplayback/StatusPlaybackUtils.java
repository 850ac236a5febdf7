package com.lanvedor.statusplayback;

import com.lanvedor.AppProps;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.FMessageImage;

/**
 * Rules the status pages share: what can be shown and which messages have a download control.
 */
public final class StatusPlaybackUtils {
    private StatusPlaybackUtils() {
    }

    /** A text shows at once; a picture or other media once its file is on the device. */
    public static boolean canDisplay(MediaTaskRegistry registry, ProtocolMessage message) {
        // a picture downloaded since it was read has its file in its media data only
        if (message instanceof FMessageImage && ((FMessageImage) message).file != null) {
            return ((FMessageImage) message).file.exists();
        }
        if (message instanceof MediaMessage) {
            MediaMessage media = (MediaMessage) message;
            return media.mediaData != null && media.mediaData.transferred && media.mediaData.file != null && media.mediaData.file.exists();
        }
        return message.type == 0;
    }

    /** Only media messages download; every other message has no download control. */
    public static boolean isDownloadSkipped(AppProps appProps, ProtocolMessage message) {
        return !(message instanceof MediaMessage);
    }

    /** The entry code of a page (where the playback came from) as the stats' chat type. */
    public static int toChatType(int entry) {
        return entry;
    }

    public static boolean isSameStatus(ProtocolMessage a, ProtocolMessage b) {
        return a != null && b != null && a.key.equals(b.key);
    }
}
