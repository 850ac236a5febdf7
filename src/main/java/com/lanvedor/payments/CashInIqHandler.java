/*
 * Handles the server's answer to a payments account request. It parses the payment methods under
 * the account child and then does one of three things: it clears the stored methods, stores the
 * new list, or asks for the account again when the list fails validation. Errors and failures go
 * straight to the optional callback, and the cash-in manager is told after every success.
 */
package com.lanvedor.payments;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentMethods;
import com.lanvedor.data.payments.PaymentStore;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Checks;

import java.util.ArrayList;

public final class CashInIqHandler extends PaymentIqHandler {
    /**
     * Shared manager: its accountParser, paymentsConfig and cashInManager are read on success, and
     * its sendAccountRequest is used to ask again.
     */
    final PaymentsActionManager manager;
    /**
     * May be null; each use checks it first.
     */
    final RequestCoordinator.Callback callback;

    public CashInIqHandler(PaymentsActionManager manager, ChatCallbacks chatCallbacks, RequestCoordinator.Callback callback) {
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
        // Stays null without a callback, so storePaymentMethods then has no completion action;
        // only the store branch ever reports success to the callback.
        Runnable onUpdated = null;
        if (this.callback != null) {
            onUpdated = new CashInCallbackRunnable(this.callback);
        }
        final ProtocolNode accountNode = protocolNode.getChild("account");
        final ArrayList<PaymentMethod> methods = this.manager.accountParser.parseMethods(accountNode);
        // An empty or unparsable method list runs DeleteMethodsTask asynchronously instead of
        // updating.
        if (methods == null || methods.size() <= 0) {
            final PaymentStore updater = Checks.checkNotNull(this.manager.paymentsConfig.getPaymentStore());
            updater.executor.execute(new PaymentStore.DeleteMethodsTask(updater), new Void[0]);
        }
        else if (PaymentMethods.areValid(methods, (PaymentMethod)null)) {
            Checks.checkNotNull(this.manager.paymentsConfig.getPaymentStore()).storePaymentMethods(methods, onUpdated);
        }
        else {
            // The methods parsed but failed validation, so the account is requested again with no
            // callback, and the original callback gets no answer from this response.
            this.manager.sendAccountRequest((RequestCoordinator.Callback)null);
        }
        // Runs after every branch, including the queued delete, which may not have run yet.
        this.manager.cashInManager.onMethodsUpdated();
    }

    @Override
    protected final void onFailure(final PaymentError error) {
        if (this.callback != null) {
            this.callback.onFailure(error);
        }
    }
}
