/*
 * Handles the reply to a cash-out IQ. Errors and failures go straight to the caller's callback
 * when one was given. A success re-reads the payment methods from the reply's "account" child and,
 * depending on that list, deletes the stored methods in the background, replaces them, or asks for
 * the account again.
 */
package com.lanvedor.payments;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentMethods;
import com.lanvedor.data.payments.PaymentStore;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Checks;

import java.util.ArrayList;

/**
 * Cash-out counterpart of CashInIqHandler. It uses CashOutCallbackRunnable and does not
 * notify cashInManager.
 */
public final class CashOutIqHandler extends PaymentIqHandler {
    final PaymentsActionManager manager;
    final RequestCoordinator.Callback callback;

    public CashOutIqHandler(PaymentsActionManager manager, ChatCallbacks chatCallbacks, RequestCoordinator.Callback callback) {
        super(chatCallbacks);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected final void onError(final PaymentError error) {
        if (this.callback != null) {
            this.callback.onError(error);
        }
    }

    @Override
    protected final void onSuccess(final ProtocolNode protocolNode) {
        // The caller's onSuccess fires only when the parsed methods are valid and updateMethods
        // runs it.
        Runnable onUpdated = null;
        if (this.callback != null) {
            // The wrapped callback goes to storePaymentMethods for it to run after storing; with
            // no callback, null is passed.
            onUpdated = new CashOutCallbackRunnable(this.callback);
        }
        final ProtocolNode accountNode = protocolNode.getChild("account");
        final ArrayList<PaymentMethod> methods = this.manager.accountParser.parseMethods(accountNode);
        // A null or empty list leads to deleting the stored methods on the store's executor, and
        // the caller is not told in this branch.
        if (methods == null || methods.size() <= 0) {
            final PaymentStore updater = Checks.checkNotNull(this.manager.paymentsConfig.getPaymentStore());
            updater.executor.execute(new PaymentStore.DeleteMethodsTask(updater), new Void[0]);
        }
        else if (PaymentMethods.areValid(methods, (PaymentMethod)null)) {
            Checks.checkNotNull(this.manager.paymentsConfig.getPaymentStore()).storePaymentMethods(methods, onUpdated);
        }
        else {
            // An invalid method list triggers a fresh account request with no callback.
            this.manager.sendAccountRequest((RequestCoordinator.Callback)null);
        }
    }

    @Override
    protected final void onFailure(final PaymentError error) {
        if (this.callback != null) {
            this.callback.onFailure(error);
        }
    }
}
