/*
 * Listens for two payment message types and turns each into a runnable on a background executor.
 * Type 133 applies a transaction status update, and type 161 handles an invite or setup notice.
 * The Message's data bundle goes straight to the runnable, which reads the stanza key and payload
 * from it and acknowledges the stanza itself. The collaborator fields are package-private because
 * those runnables read them through this handler.
 */
package com.lanvedor.payments;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.StanzaAcknowledger;
import com.lanvedor.core.Clock;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageClient;
import com.lanvedor.messaging.MessageListener;
import com.lanvedor.protocol.SystemMessageFactory;
import com.lanvedor.util.BackgroundExecutor;

public class PaymentsXmppMessageHandler
        implements MessageListener {
    public static volatile PaymentsXmppMessageHandler instance;
    final Clock clock;
    final StanzaAcknowledger stanzaHandler;
    final PaymentsManager paymentsManager;
    final MessageClient messageClient;
    final MessageStore messageStore;
    final SystemMessageFactory messageFactory;
    final PaymentsMessageHandler paymentsMessageHandler;
    final PaymentsPropsManager propsManager;
    final PaymentInviteManager inviteManager;
    private final BackgroundExecutor executor;
    final JidFactory jidFactory;

    public PaymentsXmppMessageHandler(Clock clock, BackgroundExecutor executor, JidFactory jidFactory, MessageClient messageClient, StanzaAcknowledger stanzaHandler, PaymentsManager paymentsManager, MessageStore messageStore, SystemMessageFactory messageFactory, PaymentsMessageHandler paymentsMessageHandler, PaymentsPropsManager propsManager, PaymentInviteManager inviteManager) {
        this.clock = clock;
        this.executor = executor;
        this.jidFactory = jidFactory;
        this.messageClient = messageClient;
        this.stanzaHandler = stanzaHandler;
        this.paymentsManager = paymentsManager;
        this.messageStore = messageStore;
        this.messageFactory = messageFactory;
        this.paymentsMessageHandler = paymentsMessageHandler;
        this.propsManager = propsManager;
        this.inviteManager = inviteManager;
    }

    @Override
    public final boolean handleMessage(int type, Message message) {
        switch (type) {
            default:
                return false;
            case 133: {
                Bundle statusData = message.getData();
                this.executor.execute(new PaymentStatusNotificationRunnable(this, statusData));
                return true;
            }
            case 161: {
                Bundle inviteData = message.getData();
                this.executor.execute(new PaymentInviteRunnable(this, inviteData));
                return true;
            }
        }
    }

    @Override
    public final int[] getMessageTypes() {
        return new int[]{133, 161};
    }
}
