package com.lanvedor.protocol.message;

import android.os.Message;

import com.lanvedor.R;
import com.lanvedor.contact.ContactIdentity;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageListener;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.util.Log;

/**
 * That a contact moved to a new number: the payload of the system message kept in the chat of the
 * old number, whose row offers the chat with the new one.
 */
public final class ChangeNumberMessage {
    /** The system message's action. */
    public static final int ACTION = 10;
    public final Jid oldJid;
    public final Jid changedJid;

    public ChangeNumberMessage(Jid oldJid, Jid changedJid) {
        this.oldJid = oldJid;
        this.changedJid = changedJid;
    }

    /**
     * The chat server's "change_number" notification (a raw stanza, code 189): the system message
     * is stored in the old number's chat, then the notification is acknowledged.
     */
    public static final class NotificationHandler implements MessageListener {
        @Override
        public boolean handleMessage(int what, Message message) {
            ProtocolNode node = (ProtocolNode) message.obj;
            if (!"notification".equals(node.tag) || !"change_number".equals(node.getAttribute("type", null)) || node.getChild("number") == null) {
                return false;
            }
            String from = node.getAttribute("from", null);
            String id = node.getAttribute("id", null);
            Jid oldJid = JidFactory.getInstance().fromString(from);
            Jid newJid = JidFactory.getInstance().fromString(node.getChild("number").getAttribute("jid", null));
            FMessageSystem notice = new FMessageSystem(new ProtocolMessage.MessageKey(oldJid, false, id), Clock.getInstance().currentTimeMillis(), ACTION);
            notice.payload = new ChangeNumberMessage(oldJid, newJid);
            notice.systemText = AppContextHolder.INSTANCE.context.getString(R.string.change_number_notice, ContactIdentity.getPhoneNumber(oldJid), ContactIdentity.getPhoneNumber(newJid));
            notice.setText(notice.systemText);
            Log.i("change-number/notification " + oldJid + " -> " + newJid);
            MessageStore.getInstance().insertMessage(notice);
            MessageTransport.getInstance().sendAck(new StanzaKey("notification", from, id, null));
            return true;
        }

        @Override
        public int[] getMessageTypes() {
            return new int[]{189};
        }
    }
}
