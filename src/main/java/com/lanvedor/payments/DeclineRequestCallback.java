/*
 * Receives a decline request's answer from RequestCoordinator and, for an accepted result, builds
 * a PaymentStatusUpdateTask from the flow's transaction, requester and its manager's stores and
 * services, then runs it on the background executor.
 */
package com.lanvedor.payments;

import com.lanvedor.core.Clock;
import com.lanvedor.data.ChatStore2;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.MessageKeyProvider;
import com.lanvedor.util.BackgroundExecutor;

/**
 * Continues a ContactManager.DeclineFlow. A successful result queues a PaymentStatusUpdateTask; every
 * other outcome calls onRequestFailed.
 */
final class DeclineRequestCallback implements RequestCoordinator.Callback {
    final PaymentsActionManager manager;
    final ContactManager.DeclineFlow contactCallback;


    DeclineRequestCallback(PaymentsActionManager manager, ContactManager.DeclineFlow flow) {
        this.manager = manager;
        contactCallback = flow;
    }

    @Override
    public void onSuccess(PaymentResult result) {
        // A result that arrives through onSuccess but was not accepted is still treated as a
        // failure.
        if (result.accepted) {
            ContactManager.DeclineFlow flow = contactCallback;
            // Every dependency is read from the flow's manager, so the task works with the same
            // stores, clock and transport as the ContactManager that started the decline.
            BackgroundExecutor executor = flow.manager.backgroundExecutor;
            Clock clock = flow.manager.clock;
            JidFactory jidFactory = flow.manager.jidFactory;
            ChatStore2 chatStore = flow.manager.chatStore;
            MessageKeyProvider transport = flow.manager.transport;
            PaymentsManager paymentsConfig = flow.manager.paymentsManager;
            MessageStore messageStore = flow.manager.messageStore;
            PaymentsActionManager paymentsManager = flow.manager.paymentsActionManager;
            PaymentTransaction transaction = flow.transaction;
            String id = flow.requesterJid;
            ContactManager.Listener listener = flow.listener;
            // listener.refresh is handed to the task rather than called here.
            executor.execute(new PaymentsMessageHandler.PaymentStatusUpdateTask(clock, jidFactory, chatStore, transport, paymentsConfig, messageStore, paymentsManager, transaction, id, 18, () -> listener.refresh()), new Void[0]);
            return;
        }
        contactCallback.onRequestFailed();
    }

    @Override
    public void onError(PaymentError error) {
        // The PaymentError is dropped: the flow learns only that the request failed, not its code
        // or text.
        contactCallback.onRequestFailed();
    }

    @Override
    public void onFailure(PaymentError error) {
        contactCallback.onRequestFailed();
    }
}
