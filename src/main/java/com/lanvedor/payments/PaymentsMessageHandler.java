/*
 * Turns parsed payment server responses, each tagged with a request id, into results for the
 * callback that RequestCoordinator holds for that id. Each response handler (the onRecv and
 * onPaymentMethodOp methods) first passes checkPaymentsReady and then builds a PaymentResult,
 * TransactionsResult or PaymentError. It also updates session error state or prefs where the
 * response calls for it, and queues methods or transactions on the PaymentStore executor. Some
 * results are delivered directly, others through runnables posted on ChatCallbacks.
 * PaymentStatusUpdateTask sends cancel or decline messages and writes the new status back.
 */
package com.lanvedor.payments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.R;
import com.lanvedor.StanzaAcknowledger;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;
import com.lanvedor.data.ChatStore2;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.CountryData;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentMethods;
import com.lanvedor.data.payments.PaymentStore;
import com.lanvedor.data.payments.PaymentTransactionStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.PaymentMetadata;
import com.lanvedor.data.payments.PageInfo;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.MessageKeyProvider;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.protocol.messages.CancelPaymentMessage;
import com.lanvedor.protocol.messages.DeclinePaymentMessage;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;

import app.common.util.helpers.StorageFormatter;

import java.util.ArrayList;
import java.util.List;

public class PaymentsMessageHandler {
    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built handler to
     * other threads.
     */
    private static volatile PaymentsMessageHandler instance;

    private final PaymentsAccountState sessionState;
    private final PaymentTransactionNotifier components;
    private final PaymentTransactionStore transactionStore;
    private final PaymentSharedPrefs paymentPrefs;
    private final RequestCoordinator callbacks;
    private final PaymentsActionManager actionManager;
    private final PaymentsManager paymentsManager;
    /**
     * Package-visible, like chatCallbacks and serverProps, because PaymentInfoUpdater,
     * MethodOpSuccessRunnable and PaymentMethodUpdateRunnable reach them through this handler.
     */
    final TransactionObservers transactionUpdater;
    private final StanzaAcknowledger messageHandler;
    final ChatCallbacks chatCallbacks;
    final PaymentsServerProps serverProps;

    private PaymentsMessageHandler(ChatCallbacks chatCallbacks,
                                   StanzaAcknowledger messageHandler, PaymentsManager paymentsManager,
                                   PaymentSharedPrefs paymentPrefs,
                                   PaymentsActionManager actionManager,
                                   RequestCoordinator callbacks,
                                   PaymentTransactionStore transactionStore, PaymentsAccountState sessionState,
                                   TransactionObservers transactionUpdater, PaymentTransactionNotifier components,
                                   PaymentsServerProps serverProps) {
        this.chatCallbacks = chatCallbacks;
        this.messageHandler = messageHandler;
        this.paymentsManager = paymentsManager;
        this.paymentPrefs = paymentPrefs;
        this.actionManager = actionManager;
        this.callbacks = callbacks;
        this.transactionStore = transactionStore;
        this.sessionState = sessionState;
        this.transactionUpdater = transactionUpdater;
        this.components = components;
        this.serverProps = serverProps;
    }

    /**
     * Checks once without the class lock and again inside it. Only the first caller to get the
     * lock builds the handler from each collaborator's singleton, and later calls skip the lock
     * entirely.
     */
    public static PaymentsMessageHandler getInstance() {
        if (instance == null) {
            synchronized (PaymentsMessageHandler.class) {
                PaymentsMessageHandler handler;
                if (instance == null) {
                    handler = new PaymentsMessageHandler(ChatCallbacks.getInstance(), StanzaAcknowledger.getInstance(), PaymentsManager.getInstance(), PaymentSharedPrefs.getInstance(), PaymentsActionManager.getInstance(), RequestCoordinator.instance, PaymentTransactionStore.getInstance(), PaymentsAccountState.getInstance(), TransactionObservers.instance, PaymentTransactionNotifier.getInstance(), PaymentsServerProps.instance);
                    instance = handler;
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when payments are disabled or the coordinator holds no callbacks at all; the
     * caller then drops the response without touching callbacks, stores or session state. It does
     * not check that a callback exists for this particular id, so callers still null-check it.
     */
    private boolean checkPaymentsReady(String id) {
        Checks.notEmpty(id);
        if (!this.paymentsManager.isEnabled()) {
            Log.i("PAY: payments not enabled");
            return false;
        }
        if (!this.callbacks.hasCallbacks()) {
            Log.w("PAY: did not find any callbacks");
            return false;
        }
        return true;
    }

    /**
     * Updates a transaction that has no stored chat message. The stored copy, looked up by message
     * id and transaction id, is passed with the new one to the store's update, and a false result
     * ends here with a warning. Otherwise the transaction is read again, so the notification
     * runnable on the notifier's executor and the observers' PaymentInfoUpdater both get the
     * stored form. If the re-read finds nothing, neither runs.
     */
    public final void updatePaymentInfoWithoutMessage(PaymentTransaction transaction) {
        PaymentTransaction storedTransaction = this.transactionStore.getTransaction(transaction.messageId, transaction.id);
        if (!this.transactionStore.updateTransaction(transaction.messageId, transaction, storedTransaction)) {
            Log.w("PAY: updatePaymentInfoWithoutMessage transaction was not updated: " + transaction.id);
            return;
        }
        storedTransaction = this.transactionStore.getTransaction(transaction.messageId, transaction.id);
        if (storedTransaction != null) {
            Log.i("PAY: updatePaymentInfoWithoutMessage updated transaction with trans id: " + storedTransaction.id);
            this.components.executor.execute(new TransactionNotificationRunnable(this.components, storedTransaction));
            this.chatCallbacks.post(new PaymentInfoUpdater(this, storedTransaction));
        }
    }

    /**
     * Parses a pushed method update with the country service's parser and posts a server props
     * refresh when at least one method comes out. With no parser or no methods, only the
     * acknowledgment happens, and that happens on every path that does not throw.
     */
    public final void onPaymentMethodUpdate(StanzaKey stanzaKey, ProtocolNode node) {
        Log.i("PAY: app/xmpp/recv/message/onPaymentMethodUpdate");
        PaymentMethodParser parser = this.paymentsManager.getCountryService().getParserByCountry();
        if (parser != null) {
            List methods = parser.parse(node);
            if (methods.size() > 0) {
                methods.get(0);
                this.chatCallbacks.post(new PaymentMethodUpdateRunnable(this, node));
            }
        }
        this.messageHandler.acknowledge(stanzaKey);
    }

    /**
     * Reports success with an empty PaymentResult; a response whose id has no callback is only
     * logged.
     */
    public final void onRecvPaymentCreateAccount(String id) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentResult result = new PaymentResult();
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentCreateAccount: success and found callback: " + callback);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public final void onRecvPaymentCancelRequestState(String id, int state) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentResult result = new PaymentResult();
        // Only state 1 counts as accepted; 0, 2 or any other value gives accepted false.
        result.accepted = state == 1;
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentCancelRequestState: success and found callback: " + callback);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public final void onRecvPaymentTosState(String id, int op, int accept, int outage, int sandbox) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentTosState got: op " + op + " accept: " + accept + " outage: " + outage + " sandbox: " + sandbox + " callback: " + callback);
        // Without a callback nothing is recorded, not even the sandbox flag or the session error
        // state.
        if (callback != null) {
            // Any accept value other than 0 or 1 is an error code
            if ((accept != 0) && (accept != 1)) {
                PaymentError error = new PaymentError();
                error.code = accept;
                // Code 440 also sets the session error state before the error reaches the
                // callback.
                if (accept == 440) {
                    this.sessionState.setErrorState(true);
                }
                callback.onError(error);
                return;
            }
            // Example: accept 1, outage 0, sandbox 1 gives accepted true, outage false and sandbox
            // true, and the sandbox flag is saved to prefs before the callback sees the result.
            PaymentResult result = new PaymentResult();
            result.accepted = accept == 1;
            result.outage = outage == 1;
            result.sandbox = sandbox == 1;
            this.paymentPrefs.setSandbox(result.sandbox);
            callback.onSuccess(result);
        }
    }

    /**
     * Reports a failed method operation. The pending method for this id is taken from the
     * coordinator and its value discarded. Code 440 sets the session error state, 404 clears it,
     * and any other code leaves it as it was. The state changes even when no callback is found.
     */
    public final void onPaymentMethodOpError(String id, int code, int op, String text) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentError error = new PaymentError();
        error.code = code;
        error.text = text;
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        this.callbacks.takePendingMethod(id);
        Log.i("PAY: PaymentsMessageHandler onPaymentMethodOpError: " + code + " " + op + " " + text + " and found callback: " + callback);
        if (code == 440) {
            this.sessionState.setErrorState(true);
        } else if (code == 404) {
            this.sessionState.setErrorState(false);
        }
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Same session-state rule as onPaymentMethodOpError, but the pending method is not taken. The
     * coordinator's action for the id is attached to the error only when a callback exists.
     */
    public final void onRecvPaymentCountrySpecificError(String id, int code, String text) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentError error = new PaymentError();
        error.code = code;
        error.text = text;
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentCountrySpecificError: " + code + " " + text + " and found callback: " + callback);
        if (code == 440) {
            this.sessionState.setErrorState(true);
        } else if (code == 404) {
            this.sessionState.setErrorState(false);
        }
        if (callback != null) {
            error.action = this.callbacks.getAction(id);
            callback.onError(error);
        }
    }

    /**
     * Completes the pending cash-in for op 14 or the pending cash-out for op 15. Any other op, or
     * no pending transaction for that op, is logged and dropped without calling back.
     */
    public final void onRecvPaymentCashInOutResponse(String id, int op, String transactionId, String statusText, long timestamp, String metadata) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentTransaction transaction = null;
        if (op == 14) {
            transaction = this.callbacks.getPendingCashIn();
        } else if (op == 15) {
            transaction = this.callbacks.getPendingCashOut();
        }
        if (transaction == null) {
            Log.w("PAY: PaymentsMessageHandler onRecvPaymentCashInOutResponse got id: " + id + " payment op: " + op + " but no ongoing cashin");
            return;
        }
        // An empty transaction id keeps the id the pending transaction already had, though
        // updatePendingTransaction still receives the empty id.
        if (!TextUtils.isEmpty(transactionId)) {
            transaction.setId(transactionId);
        }
        // The new status is resolved from the transaction type, the op and the server status text
        // together; the timestamp is the server's, not the local clock.
        transaction.setStatus(PaymentTransaction.resolveStatus(transaction.type, op, statusText), timestamp);
        transaction.metadata = new PaymentMetadata(metadata);
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        this.callbacks.updatePendingTransaction(transactionId, transaction, callback);
        List<PaymentTransaction> transactions = new ArrayList<PaymentTransaction>();
        transactions.add(transaction);
        TransactionsResult result = new TransactionsResult();
        result.transactions = transactions;
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentCashInOutResponse: got transactions: " + transactions + " and found callback: " + callback);
        // The callback gets a one-element list before the store task is queued, so it runs before
        // the transaction is persisted.
        if (callback != null) {
            callback.onSuccess(result);
        }
        PaymentStore store = Checks.checkNotNull(this.paymentsManager.getPaymentStore());
        store.executor.execute(new PaymentStore.StoreTransactionsTask(store, transactions), new Void[0]);
    }

    /**
     * Routes a method operation's result by op. Single-method ops need exactly one method that
     * PaymentMethods.areValid accepts against the pending method for this id. List ops and op 9
     * need a valid non-empty list, and an empty list queues DeleteMethodsTask instead. Valid
     * methods are stored together with successRunnable. Invalid ones trigger a fresh fetch with no
     * callback, so the waiting callback is not called on that path. Ops in neither group do
     * nothing.
     */
    public final void onPaymentMethodOpSuccess(String id, int op, List<PaymentMethod> methods) {
        if (!checkPaymentsReady(id) || methods == null) {
            return;
        }
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        // Stays null when no callback waits for this id; the empty-list path then skips running
        // it.
        MethodOpSuccessRunnable successRunnable;
        if (callback != null) {
            successRunnable = new MethodOpSuccessRunnable(this, methods, op, callback);
        } else {
            successRunnable = null;
        }
        // These ops act on a single payment method
        if ((op == 2) || (op == 3) || (op == 4) || (op == 5) || (op == 7) || (op == 8)) {
            // takePendingMethod is only called when the size is 1, because && short-circuits; with
            // zero or two methods it is never reached.
            if ((methods.size() == 1) && PaymentMethods.areValid(methods, this.callbacks.takePendingMethod(id))) {
                Checks.checkNotNull(this.paymentsManager.getPaymentStore()).storePaymentMethods(methods, successRunnable);
                return;
            }
            Log.w("PAY: PaymentsMessageHandler onPaymentMethodOpSuccess: got invalid methods: " + methods + " for op: " + op);
            this.actionManager.fetchPaymentMethods((RequestCoordinator.Callback) null);
            return;
        }
        if (StorageFormatter.isMethodsListOp(op) || (op == 9)) {
            if (methods.size() > 0) {
                if (PaymentMethods.areValid(methods, (PaymentMethod) null)) {
                    Checks.checkNotNull(this.paymentsManager.getPaymentStore()).storePaymentMethods(methods, successRunnable);
                } else {
                    Log.w("PAY: PaymentsMessageHandler onPaymentMethodOpSuccess: got invalid methods: " + methods + " for op: " + op);
                    this.actionManager.fetchPaymentMethods((RequestCoordinator.Callback) null);
                }
            } else {
                // With an empty list the callback runs right after the deletion is queued, so it may
                // run before the deletion lands.
                PaymentStore store = Checks.checkNotNull(this.paymentsManager.getPaymentStore());
                store.executor.execute(new PaymentStore.DeleteMethodsTask(store), new Void[0]);
                if (successRunnable != null) {
                    successRunnable.run();
                }
            }
            // Only list ops mark the methods synced, not op 9, and they do so even after invalid
            // methods triggered a refetch.
            if (StorageFormatter.isMethodsListOp(op)) {
                this.paymentPrefs.markPaymentMethodsSynced();
            }
        }
    }

    /**
     * Delivers a page of transactions. Op 12 first records the local clock time as the
     * all-transactions last sync time in prefs. A non-null, non-empty list is then queued for
     * storage, and the callback, if any, gets the list and the page info. A null or empty list
     * still reaches the callback.
     */
    public final void onRecvPaymentTransactionsSuccess(String id, int op, List<PaymentTransaction> transactions, PageInfo pageInfo) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        TransactionsResult result = new TransactionsResult();
        result.transactions = transactions;
        result.pageInfo = pageInfo;
        Log.i(new StringBuilder("PAY: onRecvPaymentTransactionsSuccess: got transactions: ")
                .append(result.transactions != null ? (Object) Integer.valueOf(result.transactions.size()) : "null")
                .append(" pageinfo: ").append(pageInfo).toString());
        if (op == 12) {
            PaymentSharedPrefs prefs = this.paymentPrefs;
            long now = prefs.clock.currentTimeMillis();
            prefs.getPrefs().edit().putLong("payments_all_transactions_last_sync_time", now).apply();
            Log.i("PAY: PaymentSharedPrefs updateAllTransactionsLastSyncTimeMilli to: " + now);
        }
        if ((transactions != null) && (transactions.size() > 0)) {
            PaymentStore store = Checks.checkNotNull(this.paymentsManager.getPaymentStore());
            store.executor.execute(new PaymentStore.StoreTransactionsTask(store, transactions), new Void[0]);
        }
        if (this.callbacks.hasCallbacks()) {
            RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * Every outcome, code 0 included, reaches the callback through onError carrying the server
     * code and text; the log names code 0 success and any other code a network error.
     */
    public final void onRecvPaymentMethodValidateBinResponse(String id, String text, int code) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentError error = new PaymentError();
        error.code = code;
        error.text = text;
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i(new StringBuilder("PAY: PaymentsMessageHandler onRecvPaymentMethodValidateBinResponse got: ")
                .append(code == 0 ? "success" : "paymentNetworkError:" + code).append(": ").append(text)
                .append(" and found callback: ").append(callback).toString());
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Success result carrying the coordinator's recorded action for this id and the country data
     * as received.
     */
    public final void onRecvPaymentCountrySpecificOperation(String id, ArrayList<CountryData> countryData) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentResult result = new PaymentResult();
        result.action = this.callbacks.getAction(id);
        result.countryData = countryData;
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentCountrySpecificOperation: success and found callback: " + callback);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Like onRecvPaymentCreateAccount: an empty PaymentResult goes to the callback, if one is
     * found.
     */
    public final void onRecvPaymentDeleteAccount(String id) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentResult result = new PaymentResult();
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentDeleteAccount: success and found callback: " + callback);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Same handling as onPaymentMethodOpError, including taking the pending method and the 440/404
     * session-state rule.
     */
    public final void onRecvPaymentTransactionsError(String id, int code, int op, String text) {
        if (!checkPaymentsReady(id)) {
            return;
        }
        PaymentError error = new PaymentError();
        error.code = code;
        error.text = text;
        RequestCoordinator.Callback callback = this.callbacks.getCallback(id);
        this.callbacks.takePendingMethod(id);
        Log.i("PAY: PaymentsMessageHandler onRecvPaymentTransactionsError: " + code + " " + op + " " + text + " and found callback: " + callback);
        if (code == 440) {
            this.sessionState.setErrorState(true);
        } else if (code == 404) {
            this.sessionState.setErrorState(false);
        }
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Cancels or declines a payment request. doInBackground, on AsyncTask's worker thread, sends a
     * cancel message for status 15 or a decline message for status 18, then writes the new status
     * into the transaction and the payment message store. onPostExecute, on the main thread,
     * updates the linked chat message if one is found and then runs callback. Any other status
     * throws before a message is sent or the transaction is changed.
     */
    public static final class PaymentStatusUpdateTask
            extends AsyncTask {
        Clock clock;
        ChatStore2 chatStore;
        Runnable callback;
        PaymentsActionManager actionManager;
        JidFactory jidFactory;
        MessageStore messageStore;
        PaymentTransaction transaction;
        int status;
        PaymentsManager paymentsManager;
        String transactionId;
        MessageKeyProvider messageBuilder;

        public PaymentStatusUpdateTask(Clock clock,
                                       JidFactory jidFactory,
                                       ChatStore2 chatStore,
                                       MessageKeyProvider messageBuilder,
                                       PaymentsManager paymentsManager,
                                       MessageStore messageStore,
                                       PaymentsActionManager actionManager,
                                       PaymentTransaction transaction, String transactionId,
                                       int status, Runnable callback) {
            this.clock = clock;
            this.jidFactory = jidFactory;
            this.chatStore = chatStore;
            this.messageBuilder = messageBuilder;
            this.paymentsManager = paymentsManager;
            this.messageStore = messageStore;
            this.actionManager = actionManager;
            this.transaction = transaction;
            this.transactionId = transactionId;
            this.status = status;
            this.callback = callback;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            if (this.status == 15) {
                long timestamp = this.clock.currentTimeMillis();
                // Each message gets a freshly generated key for the transaction's remote jid, and
                // paymentMessageId ties it to the request's own message.
                CancelPaymentMessage cancelMessage = new CancelPaymentMessage(
                        this.messageBuilder.keyGenerator.generateKey(this.transaction.remoteJid, true),
                        timestamp);
                cancelMessage.paymentMessageId = this.transaction.messageId;
                cancelMessage.setText(AppContextHolder.INSTANCE.context.getString(R.string.payments_request_cancelled, transaction.currencyCode, transaction.amount));
                // The target jid is parsed from the transactionId field passed to the constructor,
                // not from the transaction.
                cancelMessage.setTargetJid(this.jidFactory.fromString(this.transactionId));
                this.actionManager.sendMessage(cancelMessage);
            } else {
                if (this.status != 18) {
                    throw new IllegalStateException("PAY: Transaction status is not cancelled or rejected, status: " + this.status);
                }
                long timestamp = this.clock.currentTimeMillis();
                DeclinePaymentMessage declineMessage = new DeclinePaymentMessage(
                        this.messageBuilder.keyGenerator.generateKey(this.transaction.remoteJid, true),
                        timestamp);
                declineMessage.paymentMessageId = this.transaction.messageId;
                // the chat tells of the decline in words, as its row and the chats tab's preview show it
                declineMessage.setText(AppContextHolder.INSTANCE.context.getString(R.string.payments_request_declined, transaction.currencyCode, transaction.amount));
                declineMessage.setTargetJid(this.jidFactory.fromString(this.transactionId));
                this.actionManager.sendMessage(declineMessage);
            }
            // The old status is captured before the overwrite and passed to the store along with
            // the updated transaction.
            int previousStatus = this.transaction.status;
            this.transaction.status = status;
            this.transaction.statusTimestamp = clock.currentTimeMillis();
            return this.paymentsManager.getPaymentMessageStore().updateTransactionStatus(new ProtocolMessage.MessageKey(this.transaction.remoteJid,
                            this.transaction.fromMe,
                            this.transaction.messageId), this.transaction, previousStatus, -1L, 0);
        }

        @Override
        protected final void onPostExecute(Object result) {
            ProtocolMessage protocolMessage = this.messageStore.getMessageForTransaction(this.transaction);
            if (protocolMessage != null) {
                protocolMessage.paymentInfo.status = status;
                // The clock is read again here, so the chat message's status time can differ
                // slightly from the one written in the background.
                protocolMessage.paymentInfo.statusTimestamp = clock.currentTimeMillis();
                chatStore.updateMessage(protocolMessage, 16);
            }
            // Runs even when no message matches the transaction.
            callback.run();
        }
    }
}
