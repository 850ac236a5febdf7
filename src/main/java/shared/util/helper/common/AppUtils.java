package shared.util.helper.common;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageService;
import com.lanvedor.protocol.GroupDescriptionCallback;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;

import java.nio.charset.StandardCharsets;

/** Jid kinds, the media key info of the media types, and the group description request. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isBroadcastJid(Jid jid) {
        return jid != null && (jid.type == Jid.BROADCAST || jid.type == Jid.STATUS);
    }

    public static boolean isServerJid(Jid jid) {
        return jid != null && jid.type == Jid.SERVER;
    }

    public static boolean isUserJid(Jid jid) {
        return jid != null && jid.type == Jid.USER;
    }

    /** The info that the media key of a message of this type expands with. */
    public static byte[] getMediaKeyInfo(byte type) {
        String info;
        switch (type) {
            case 1:
                info = "Image Keys";
                break;
            case 2:
                info = "Audio Keys";
                break;
            case 3:
            case 13:
                info = "Video Keys";
                break;
            default:
                info = "Document Keys";
                break;
        }
        return info.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The send of a group description (null to delete it) replacing previousId with newId; the
     * callback hears how the server answered.
     */
    public static Runnable buildSetGroupDescription(final String requestId, final Jid group, final String previousId, final String newId,
            final String description, final GroupDescriptionCallback callback, IqKey iqKey) {
        return new Runnable() {
            @Override
            public void run() {
                ProtocolNode body = new ProtocolNode("description", new ProtocolAttribute[]{new ProtocolAttribute("prev", previousId),
                        new ProtocolAttribute("id", newId), new ProtocolAttribute("delete", description == null ? "true" : null)},
                        description == null ? null : description.getBytes(StandardCharsets.UTF_8));
                MessageService.getInstance().sendGroupIq(requestId, group.rawString, "w:g2", body, new MessageService.GroupRequest() {
                    @Override
                    public void onResult(int code, String createdId) {
                        if (code == 200) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(code);
                        }
                    }
                });
            }
        };
    }
}
