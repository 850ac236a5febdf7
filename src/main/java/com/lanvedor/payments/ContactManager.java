package com.lanvedor.payments;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.core.Clock;
import com.lanvedor.data.ChatStore2;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.MessageKeyProvider;
import com.lanvedor.util.BackgroundExecutor;

/**
 * Declines a payment request this account received. The payments service is asked first
 * (PaymentsActionManager.declinePaymentRequest, whose answer DeclineRequestCallback hears); once it
 * accepts, a decline message goes to the requester and the request's status becomes 18.
 */
public final class ContactManager {
    private static volatile ContactManager instance;

    final BackgroundExecutor backgroundExecutor;
    final Clock clock;
    final JidFactory jidFactory;
    final ChatStore2 chatStore;
    final MessageKeyProvider transport;
    final PaymentsManager paymentsManager;
    final MessageStore messageStore;
    final PaymentsActionManager paymentsActionManager;
    final ChatCallbacks mainThread;

    /** Hears how a decline ended: refresh once it is done, onFailed when it was not accepted. */
    public interface Listener {
        void refresh();

        void onFailed();
    }

    /** One decline under way: the request, its requester's jid and who hears the end. */
    public static final class DeclineFlow {
        final ContactManager manager;
        final PaymentTransaction transaction;
        final String requesterJid;
        final Listener listener;

        DeclineFlow(ContactManager manager, PaymentTransaction transaction, String requesterJid, Listener listener) {
            this.manager = manager;
            this.transaction = transaction;
            this.requesterJid = requesterJid;
            this.listener = listener;
        }

        void onRequestFailed() {
            manager.mainThread.post(listener::onFailed);
        }
    }

    private ContactManager(BackgroundExecutor backgroundExecutor, Clock clock, JidFactory jidFactory, ChatStore2 chatStore, MessageKeyProvider transport,
                           PaymentsManager paymentsManager, MessageStore messageStore, PaymentsActionManager paymentsActionManager, ChatCallbacks mainThread) {
        this.backgroundExecutor = backgroundExecutor;
        this.clock = clock;
        this.jidFactory = jidFactory;
        this.chatStore = chatStore;
        this.transport = transport;
        this.paymentsManager = paymentsManager;
        this.messageStore = messageStore;
        this.paymentsActionManager = paymentsActionManager;
        this.mainThread = mainThread;
    }

    public static ContactManager getInstance() {
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null) {
                    instance = new ContactManager(BackgroundExecutor.getInstance(), Clock.getInstance(), JidFactory.getInstance(), ChatStore2.getInstance(),
                            new MessageKeyProvider(), PaymentsManager.getInstance(), MessageStore.getInstance(), PaymentsActionManager.getInstance(), ChatCallbacks.getInstance());
                }
            }
        }
        return instance;
    }

    /** Declines the received request; the holder keeps the flow for the screen that started it. */
    public PaymentFlowHolder declinePaymentRequest(PaymentTransaction request, Listener listener) {
        DeclineFlow flow = new DeclineFlow(this, request, request.remoteJid.rawString, listener);
        paymentsActionManager.declinePaymentRequest(flow);
        return new PaymentFlowHolder(flow);
    }
}
