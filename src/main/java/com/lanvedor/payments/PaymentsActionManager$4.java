package com.lanvedor.payments;

import com.lanvedor.core.Clock;
import com.lanvedor.data.ChatStore2;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolTransport;
import com.lanvedor.util.BackgroundExecutor;

/**
 * Continues a ContactManager$1 flow. A successful result queues a PaymentStatusUpdateTask; every
 * other outcome calls onRequestFailed.
 */
final class PaymentsActionManager$4 implements RequestCoordinator.Callback {
    final PaymentsActionManager manager;
    final ContactManager$1 contactCallback;


    PaymentsActionManager$4(PaymentsActionManager manager, ContactManager$1 flow) {
        this.manager = manager;
        contactCallback = flow;
    }

    @Override
    public void onSuccess(PaymentResult result) {
        // A result that arrives through onSuccess but has success false is still treated as a
        // failure.
        if (result.success) {
            ContactManager$1 flow = contactCallback;
            BackgroundExecutor executor = flow.val$g.backgroundExecutor;
            Clock clock = flow.val$g.clock;
            JidFactory jidFactory = flow.val$g.jidFactory;
            ChatStore2 chatStore = flow.val$g.chatStore;
            ProtocolTransport transport = flow.val$g.transport;
            PaymentsManager paymentsConfig = flow.val$g.paymentsManager;
            MessageStore messageStore = flow.val$g.messageStore;
            PaymentsActionManager paymentsManager = flow.val$g.paymentsActionManager;
            PaymentTransaction transaction = flow.val$a;
            String id = flow.val$b;
            ContactManager.Listener listener = flow.val$c;
            // listener.refresh is handed to the task rather than called here.
            executor.executeAsync(new PaymentStatusHandler.PaymentStatusUpdateTask(clock, jidFactory, chatStore, transport, paymentsConfig, messageStore, paymentsManager, transaction, id, 18, () -> listener.refresh()), new Void[0]);
            return;
        }
        contactCallback.onRequestFailed();
    }

    @Override
    public void onError(PaymentError error) {
        contactCallback.onRequestFailed();
    }

    @Override
    public void onFailure(PaymentError error) {
        contactCallback.onRequestFailed();
    }
}
