/*
 * Handles a received payment invite or setup notice from the bundle the XMPP handler unpacks, run
 * on that handler's background executor. An invite, when payments are available, adds a system
 * message for the sender and records the invite. When payments are not available, it only starts a
 * server props fetch if none is already running. A setup notice adds a different system message
 * and clears the invite, but only for a sender with a recorded invite. The stanza is acknowledged
 * last.
 */
package com.lanvedor.payments;

import android.os.Bundle;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;

final class PaymentInviteRunnable
        implements Runnable {
    private final PaymentsXmppMessageHandler handler;
    private final Bundle bundle;

    PaymentInviteRunnable(PaymentsXmppMessageHandler handler, Bundle bundle) {
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        PaymentsXmppMessageHandler xmppHandler = this.handler;
        Bundle data = this.bundle;
        StanzaKey stanzaKey = (StanzaKey) data.getParcelable("stanzaKey");
        Jid jid = Checks.checkNotNull(xmppHandler.jidFactory.parse(data.getString("jid")));
        boolean invite = data.getBoolean("invite");
        Log.i("PAY: PaymentsXmppMessageHandler/onRecvPaymentInviteOrSetupNotification: " + jid + (invite ? " invited me to pay" : " notified they setup payments"));
        if (invite) {
            // When payments are unavailable the invite is neither shown nor recorded; the props
            // fetch is the only effect.
            if (!xmppHandler.paymentsManager.isPaymentsAvailable()) {
                PaymentsPropsManager propsManager = xmppHandler.propsManager;
                boolean fetching = false;
                synchronized (propsManager) {
                    fetching = propsManager.fetchingProps;
                }
                if (!fetching) {
                    Log.i("PAY: onRecvPaymentInviteOrSetupNotification getting server props");
                    xmppHandler.propsManager.startFetchingProps();
                    xmppHandler.messageClient.requestServerProps(false);
                }
            } else {
                ProtocolMessage inviteMessage = xmppHandler.messageFactory.createSystemMessage(jid, xmppHandler.clock.currentTimeMillis(), 40);
                inviteMessage.setTargetJid(jid);
                xmppHandler.messageStore.addMessage(inviteMessage, 16);
                xmppHandler.inviteManager.addInvite(jid);
            }
        } else if (xmppHandler.inviteManager.hasInvite(jid)) {
            ProtocolMessage setupMessage = xmppHandler.messageFactory.createSystemMessage(jid, xmppHandler.clock.currentTimeMillis(), 41);
            setupMessage.setTargetJid(jid);
            xmppHandler.messageStore.addMessage(setupMessage, 16);
            xmppHandler.inviteManager.removeInvite(jid);
        }
        // Reached on every path that does not throw, including a setup notice from a sender with
        // no recorded invite.
        xmppHandler.stanzaHandler.acknowledge(stanzaKey);
    }
}
