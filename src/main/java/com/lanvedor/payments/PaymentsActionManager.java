/*
 * Sends payment requests to the payments server and payment messages to chats, and picks which
 * stored methods fund an outgoing payment. Most requests put an id and parameters into a Message,
 * and sendNetworkRequest queues a RequestTask on the background executor. That task waits up to
 * ten seconds for a connected, logged-in state, sends through sendPaymentIq and registers the
 * returned id with the RequestCoordinator so the callback hears the answer; if nothing was sent,
 * it posts onError. sendPayment returns a SourceSelection code: with one funding source it stores
 * the payment message, and with two it first sends a cash-in request.
 */
package com.lanvedor.payments;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Message;
import android.text.TextUtils;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.ConnectionState;
import com.lanvedor.account.AccountSettings;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentConfig;
import com.lanvedor.data.payments.PaymentMetadata;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentMethodStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.WalletPaymentMethod;
import com.lanvedor.encoding.Encoder;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.payments.services.PaymentServices;
import com.lanvedor.protocol.AccountParser;
import com.lanvedor.protocol.ContextIdFactory;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolHelper;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentsActionManager {

    /**
     * Created lazily by getInstance; volatile so that the double-checked locking there publishes a
     * fully built instance to other threads.
     */
    private static volatile PaymentsActionManager paymentsActionManager;

    private final AppContextHolder appCore;
    public final Clock userJidProvider;
    public final ChatCallbacks mainThread;
    public final ChatMediaHelper contactStore;
    private final BackgroundExecutor backgroundExecutor;
    private final PaymentMethodStore paymentMethods;
    public final MessageTransport messageSender;
    final BusinessProfileStore threadStore;
    public final PaymentsManager paymentsConfig;
    public final PaymentServices paymentServices;
    private final MessageStore transactionStore;
    /**
     * Its connected and loggedIn flags gate every send in sendPaymentIq and the wait in
     * RequestTask.run.
     */
    public final ConnectionState paymentState;
    private final AccountSettings accountSettings;
    public final ProtocolHelper protocolHelper;
    public final CashInManager cashInManager;
    final AccountParser accountParser;
    public final CountryConfigProvider countryConfig;
    /**
     * Links sent request ids to their callbacks or transactions, and holds the pending cash-in
     * that blocks a second one.
     */
    public final RequestCoordinator requestCoordinator;

    /**
     * Result of sendPayment: code 0 means the payment or its cash-in request went out, and any
     * other code names where sendPayment stopped. sources is set only after a funding choice has
     * succeeded.
     */
    public static final class SourceSelection {
        int code;
        ArrayList<PaymentTransaction.Source> sources;

        SourceSelection() {
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Background job that sends one request produced by sendRequest and, when a callback is given,
     * links the returned id to that callback; subclasses supply only sendRequest.
     */
    abstract class RequestTask implements Runnable {
        /**
         * Private and never opened in this class, so each block in run returns after its
         * one-second timeout.
         */
        private final ConditionVariable ready = new ConditionVariable();
        /**
         * When set, the request is tracked by this method; otherwise it is tracked by action,
         * which may be null.
         */
        PaymentMethod method;
        String action;
        final RequestCoordinator.Callback callback;

        public abstract String sendRequest();

        public RequestTask(PaymentMethod method, String action, RequestCoordinator.Callback callback) {
            this.method = method;
            this.action = action;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Example: if the state becomes connected and logged in after 3.5 seconds, the loop
            // exits after the fourth wait. If it never does, ten waits pass and the send is still
            // attempted, and sendPaymentIq then returns null.
            int attempt = 0;
            // waits up to ten seconds for the connection to become ready
            while ((!PaymentsActionManager.this.paymentState.connected || !PaymentsActionManager.this.paymentState.loggedIn) && attempt < 10) {
                ready.block(1000);
                attempt++;
            }
            PaymentError error = new PaymentError();
            String requestId = sendRequest();
            // Without a callback the id is dropped: nothing is tracked, and a failed send is not
            // reported.
            if (this.callback != null) {
                if (requestId != null) {
                    if (this.method != null) {
                        PaymentsActionManager.this.requestCoordinator.trackMethodRequest(requestId, this.method, this.callback);
                        return;
                    } else {
                        PaymentsActionManager.this.requestCoordinator.trackActionRequest(requestId, this.action, this.callback);
                        return;
                    }
                }
                // Reached when sendPaymentIq returned null, meaning the state was not connected
                // and logged in or the id was a duplicate. A code of zero becomes 6, and the
                // task's action is attached before onError is posted through mainThread.
                error.code = error.code == 0 ? 6 : error.code;
                error.action = action;
                PaymentsActionManager.this.mainThread.post(new FailureRunnable(this, error));
            }
        }
    }

    /**
     * Wraps the caller's callback for account requests. The country service's stats logger records
     * the finish, with 12 and the error (null on success), before the optional callback is told.
     */
    class AccountRequestCallback implements RequestCoordinator.Callback {
        private final PaymentsActionManager manager;
        final RequestCoordinator.Callback callback;

        AccountRequestCallback(PaymentsActionManager paymentsActionManager1, RequestCoordinator.Callback callback) {
            manager = paymentsActionManager1;
            this.callback = callback;
        }

        @Override
        public void onSuccess(PaymentResult result) {
            manager.paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestFinished(12, null);
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(PaymentError error) {
            manager.paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestFinished(12, error);
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onFailure(PaymentError error) {
            manager.paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestFinished(12, error);
            if (callback != null) {
                callback.onFailure(error);
            }
        }
    }

    /**
     * Same pattern as AccountRequestCallback for transaction history requests, but it records the
     * finish with 11.
     */
    class TransactionsRequestCallback implements RequestCoordinator.Callback {
        private final PaymentsActionManager manager;
        final RequestCoordinator.Callback callback;

        TransactionsRequestCallback(PaymentsActionManager paymentsActionManager1, RequestCoordinator.Callback callback) {
            manager = paymentsActionManager1;
            this.callback = callback;
        }

        @Override
        public void onSuccess(PaymentResult result) {
            manager.paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestFinished(11, null);
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(PaymentError error) {
            manager.paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestFinished(11, error);
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onFailure(PaymentError error) {
            manager.paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestFinished(11, error);
            if (callback != null) {
                callback.onFailure(error);
            }
        }
    }


    /**
     * Private: instances come only from getInstance, which passes in each shared instance.
     */
    private PaymentsActionManager(AppContextHolder appCore, Clock clock, ChatCallbacks mainThread1, ChatMediaHelper chatMediaHelper, BackgroundExecutor backgroundExecutor1, PaymentMethodStore paymentMethodStore,
                                  MessageTransport messageTransport, BusinessProfileStore businessProfileStore, PaymentsManager paymentsManager, PaymentServices services, MessageStore messageStore, ConnectionState connectionState, AccountSettings settings, ProtocolHelper helper,
                                  CashInManager cashIn, AccountParser parser, CountryConfigProvider countryConfigProvider, RequestCoordinator coordinator) {
        this.appCore = appCore;
        this.userJidProvider = clock;
        this.mainThread = mainThread1;
        this.contactStore = chatMediaHelper;
        this.backgroundExecutor = backgroundExecutor1;
        this.paymentMethods = paymentMethodStore;
        this.messageSender = messageTransport;
        this.threadStore = businessProfileStore;
        this.paymentsConfig = paymentsManager;
        this.paymentServices = services;
        this.transactionStore = messageStore;
        this.paymentState = connectionState;
        this.accountSettings = settings;
        this.protocolHelper = helper;
        this.cashInManager = cashIn;
        this.accountParser = parser;
        this.countryConfig = countryConfigProvider;
        this.requestCoordinator = coordinator;
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance is built, and the
     * second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static PaymentsActionManager getInstance() {
        if (paymentsActionManager == null) {
            synchronized (PaymentsActionManager.class) {
                if (paymentsActionManager == null) {
                    paymentsActionManager = new PaymentsActionManager(AppContextHolder.INSTANCE, Clock.getInstance(), ChatCallbacks.getInstance(), ChatMediaHelper.getInstance(), BackgroundExecutor.getInstance(), PaymentMethodStore.getInstance(), MessageTransport.getInstance(), BusinessProfileStore.getInstance(), PaymentsManager.getInstance(), PaymentServices.getInstance(), MessageStore.getInstance(), ConnectionState.instance, AccountSettings.getInstance(), ProtocolHelper.getInstance(), CashInManager.getInstance(), AccountParser.getInstance(), CountryConfigProvider.getInstance(), RequestCoordinator.instance);
                }
            }
        }
        return paymentsActionManager;
    }

    /**
     * Sends the prepared Message under the id stored in its "id" bundle entry and returns that id.
     * It returns null when the state is not both connected and logged in, or when the transport
     * rejects the id as a duplicate; callers treat null as "not sent".
     */
    public static String sendPaymentIq(PaymentsActionManager paymentsActionManager, Message message) {
        if (paymentsActionManager.paymentState.connected && paymentsActionManager.paymentState.loggedIn) {
            try {
                String id = message.getData().getString("id");
                paymentsActionManager.messageSender.sendMessage(id, message, false);
                return id;
            } catch (MessageTransport.DuplicateIdException e) {
                Log.e("PAY: PaymentActions/sendPaymentIqWhenReady: id is a duplicate.");
                return null;
            }
        }
        return null;
    }

    /**
     * Checks the arguments, builds an outgoing transaction and picks its funding sources from the
     * stored methods. Codes: 1 disabled, 2 missing chat, receiver or amount, 3 primary type
     * mismatch, 4 no usable primary and no fallback, 5 bad wallet balance, 6 unsupported primary
     * type, 7 no methods or an unexpected source count, 8 invalid amount, 9 unusable secondary, 10
     * exception while building, 11 no sources, 12 cash-in already pending, 13 cash-in not sent.
     */
    public final SourceSelection sendPayment(FMessageText fMessageText, PaymentAmount amount, PaymentMethod secondaryMethod, PaymentMetadata metadata, String note) {
        PaymentMethod actualSecondary = null;
        // The current user must exist; checkNotNull enforces this before any other check.
        Contact contact = (ChatMediaHelper.Me) Checks.checkNotNull(contactStore.getMe());

        SourceSelection selection = new SourceSelection();


        if (!paymentsConfig.isEnabled()) {
            Log.w("PAY: PaymentsActionManager sendPayment is not enabled for country: " + countryConfig.getCountry());
            selection.code = 1;
            return selection;
        } else if (StorageFormatter.isNullOrEmpty(fMessageText.key.remoteJid) || (StorageFormatter.isGroupJid(fMessageText.key.remoteJid) && StorageFormatter.isNullOrEmpty(fMessageText.getReceiverJid())) || amount == null) {
            Log.w("PAY: PaymentsActionManager sendPayment found null or empty args jid: " + fMessageText.key.remoteJid + " amount: " + amount + " receiver: " + fMessageText.getReceiverJid() + " payment methods: ");
            selection.code = 2;
            return selection;
        } else if (amount.isValid()) {
            PaymentTransaction transaction;
            PaymentTransaction.Source primarySource;
            // Any exception in here, such as a failed cast to WalletPaymentMethod, returns code 10
            // before anything is stored or sent.
            try {
                Jid receiver;
                Log.i("PAY: PaymentsActionManager sendPayment building payment to send amount: " + amount);
                if (StorageFormatter.isGroupJid(fMessageText.key.remoteJid)) {
                    receiver = fMessageText.getReceiverJid();
                } else {
                    receiver = fMessageText.key.remoteJid;
                }
                transaction = PaymentTransaction.createOutgoing(contact.jid, receiver, countryConfig.getPaymentConfig().currency.getCode(), amount, countryConfig.getCountry().countryCode);
                List methods = paymentMethods.getAllMethods();
                PaymentMethod nowPrimaryMethod;
                ArrayList<PaymentTransaction.Source> sources;
                if (methods.size() <= 0) {
                    Log.w("PAY: sendPayment not sending payment; got no methods: " + methods);
                    selection.code = 7;
                } else {
                    nowPrimaryMethod = paymentMethods.getPrimaryMethod();
                    // A primary method without a credential id counts as missing.
                    if (nowPrimaryMethod == null || TextUtils.isEmpty(nowPrimaryMethod.getCredentialId())) {
                        // With this country setting and no usable primary, the whole amount comes
                        // from one secondary source, taken from the argument if given and
                        // otherwise from the store.
                        if (countryConfig.getCountry().useSecondaryPaymentMethodIfNoPrimary) {
                            if (secondaryMethod == null) {
                                actualSecondary = paymentMethods.getSecondaryMethod();
                            } else {
                                actualSecondary = secondaryMethod;
                            }
                            // The secondary must have a credential id and a type the country
                            // supports; otherwise the code is 9.
                            if (actualSecondary == null || TextUtils.isEmpty(actualSecondary.getCredentialId()) || !countryConfig.getCountry().supportsMethodType(actualSecondary.getType())) {
                                Log.w("PAY: sendPayment not sending payment; got invalid secondary methods and no primary methods");
                                selection.code = 9;
                            } else {
                                sources = new ArrayList<>(1);
                                sources.add(new PaymentTransaction.Source(actualSecondary, amount, 1));
                                selection.code = 0;
                                selection.sources = sources;
                                Log.i("PAY PaymentsActionManager:findSourcesForTransfer found no primary but found secondary: " + sources + " for amount: " + amount);
                            }
                        } else {
                            Log.w("PAY: sendPayment not sending payment; got null primary methods or empty credential id: " + nowPrimaryMethod);
                            selection.code = 4;
                        }
                    } else if (nowPrimaryMethod.getType() != countryConfig.getCountry().primaryPaymentType) {
                        Log.w("PAY: sendPayment not sending payment; primary methods type " + nowPrimaryMethod.getType() + " does not match primary account type for country: " + countryConfig.getCountry().primaryPaymentType);
                        selection.code = 3;
                    } else {
                        // Only type 3 is handled, and it is cast to WalletPaymentMethod; any other
                        // type gives code 6.
                        switch (nowPrimaryMethod.getType()) {
                            case 3:
                                WalletPaymentMethod wallet = (WalletPaymentMethod) nowPrimaryMethod;
                                PaymentAmount balance = wallet.balance;
                                if (balance == null || !balance.isValid()) {
                                    Log.w("PAY: sendPayment not sending payment; got invalid balance: " + balance);
                                    selection.code = 5;
                                } else {
                                    sources = new ArrayList<>(2);
                                    PaymentAmount sourceToUseBalance = amount;
                                    // Example: a balance of 30 and an amount of 50 give compare <
                                    // 0, a wallet source of 30 and a secondary source of 20. A
                                    // balance of 50 or more gives one wallet source for the full
                                    // amount, and a balance of 0 gives only a secondary source of
                                    // 50.
                                    int compare = balance.value.compareTo(sourceToUseBalance.value);
                                    if (compare >= 0) {
                                        sources.add(new PaymentTransaction.Source(wallet, sourceToUseBalance, 1));
                                    } else if (compare < 0) {
                                        // A zero balance adds no wallet source, so the secondary
                                        // funds everything, and the lone source then takes the
                                        // single-source path below.
                                        if (balance.value.compareTo(BigDecimal.ZERO) > 0) {
                                            sources.add(new PaymentTransaction.Source(wallet, balance, 1));
                                        }
                                        BigDecimal remaining = amount.value.subtract(balance.value);
                                        if (remaining.compareTo(BigDecimal.ZERO) > 0) {
                                            if (secondaryMethod == null) {
                                                actualSecondary = paymentMethods.getSecondaryMethod();
                                            } else {
                                                actualSecondary = secondaryMethod;
                                            }
                                            if (actualSecondary == null || TextUtils.isEmpty(actualSecondary.getCredentialId()) || !countryConfig.getCountry().supportsMethodType(actualSecondary.getType())) {
                                                Log.w("PAY: sendPayment not sending payment; got invalid secondary methods with insufficient balance: " + balance);
                                                selection.code = 9;
                                                // skips the source count check below
                                                break;
                                            } else {
                                                // The remainder keeps the scale of the requested
                                                // amount's value.
                                                sources.add(new PaymentTransaction.Source(actualSecondary, new PaymentAmount(remaining, amount.value.scale()), 1));
                                            }
                                        }
                                    }
                                    if (sources.size() <= 0) {
                                        Log.w("PAY: sendPayment found 0 sources");
                                        selection.code = 11;
                                    } else {
                                        selection.code = 0;
                                        selection.sources = sources;
                                        Log.i("PAY: PaymentsActionManager:findSourcesForTransfer returning sources: " + sources + " for amount: " + amount);
                                    }
                                }
                                break;
                            default:
                                selection.code = 6;
                                Log.w("PAY: sendPayment not sending payment; primary method type unsupported: " + nowPrimaryMethod.getType());
                        }
                    }
                }
                // The note and the cleared requestMessageId are set even when the choice failed,
                // but the transaction is used only on code 0.
                transaction.note = note;
                transaction.requestMessageId = null;
                if (selection.code != 0) {
                    return selection;
                }
                transaction.setSources(selection.sources);
                transaction.metadata = metadata;
            } catch (Exception e) {
                Log.w("PAY: PaymentsActionManager sendPayment blew up creating transaction info: ", e);
                selection.code = 10;
                return selection;
            }
            // From here the number of sources decides the path: two mean a cash-in request first,
            // and one means a direct payment.
            primarySource = transaction.getSource(1);
            if (transaction.sources.size() > 1) {
                PaymentTransaction.Source cashInSource = transaction.getSource(2);


                Log.i("PAY: PaymentsActionManager sendPayment requesting cashin before payment");
                PaymentMethod src = cashInSource.method;
                PaymentMethod dst = primarySource.method;
                PaymentConfig paymentConfig = countryConfig.getPaymentConfig();
                // From here amount is the cash-in source's amount, not the payment amount.
                amount = cashInSource.amount;
                contact = (ChatMediaHelper.Me) Checks.checkNotNull(contactStore.getMe());

                // Only one cash-in may be pending at a time; another one returns code 12.
                PaymentTransaction ongoingTransaction = requestCoordinator.getPendingCashIn();
                if (ongoingTransaction == null) {
                    String currencyType = paymentConfig.currency.getCode();
                    Jid selfJid = contact.jid;
                    String countryCode = countryConfig.getCountry().countryCode;
                    // The cash-in transaction runs from the user to the user. Its first source
                    // uses the method from getSource(2) and its second the method from
                    // getSource(1), and it is tracked under the request id so the answer can be
                    // matched.
                    PaymentTransaction cashinQuotes = PaymentTransaction.create(100, 301, selfJid, selfJid, currencyType, amount, -1, null, countryCode, PaymentTransaction.getCountryData(countryCode));
                    ArrayList<PaymentTransaction.Source> result = new ArrayList<>();
                    result.add(new PaymentTransaction.Source(src, amount, 1));
                    result.add(new PaymentTransaction.Source(dst, amount, 2));
                    cashinQuotes.setSources(result);
                    // The request travels in the Message's data bundle: a fresh id, an encoded
                    // context id, both credential ids, the amount and the currency.
                    Message message = Message.obtain(null, 0, 148, 0);
                    Bundle data = message.getData();
                    data.putString("id", messageSender.idGenerator.nextId());
                    data.putString("contextId", Encoder.encodeToString((byte[]) Checks.checkNotNull(ContextIdFactory.create(userJidProvider, contactStore, false))));
                    data.putString("source", src.getCredentialId());
                    data.putString("dst", dst.getCredentialId());
                    data.putString("amount", amount.toString());
                    data.putString("currency", paymentConfig.currency.getCode());

                    // Sent directly on this thread rather than through a RequestTask, so there is
                    // no wait for a connection; when not connected the result is code 13 at once.
                    String requestId = sendPaymentIq(this, message);
                    Log.i("PAY: PaymentsActionManager sendPaymentCashIn sent request: " + ((requestId != null) ? "success" : "failed"));
                    if (requestId != null) {
                        selection.code = 0;
                        requestCoordinator.trackTransaction(requestId, cashinQuotes, null);
                    } else {
                        selection.code = 13;
                    }
                    if (requestId == null) {
                        selection.code = 13;
                    } else {
                        selection.code = 0;
                    }
                    return selection;
                } else {
                    Log.w("PAY: PaymentsActionManager sendPaymentCashIn already has ongoing cashin (2): " + ongoingTransaction.id);
                    selection.code = 12;
                    return selection;
                }
            } else if (transaction.sources.size() == 1) {
                // Single source: the message is stamped, given the transaction and stored, then
                // the chat is refreshed in the background and the transaction is tracked under the
                // message's key id.
                fMessageText.setRemoteResource((Jid) null);
                // The transaction records the lone source's credential id.
                transaction.credentialId = transaction.sources.get(0).method.getCredentialId();
                Log.i("PAY: PaymentsActionManager /userActionSendPayment");
                fMessageText.timestamp = userJidProvider.currentTimeMillis();
                fMessageText.paymentInfo = transaction;
                // The message and its transaction share one timestamp taken from userJidProvider.
                fMessageText.paymentInfo.timestamp = fMessageText.timestamp;
                fMessageText.paymentRequestMessageId = PaymentTransaction.isValidId(transaction.requestMessageId) ? transaction.requestMessageId : "UNSET";
                transactionStore.insertMessage(fMessageText);
                ContentResolver contentResolver = appCore.context.getContentResolver();
                backgroundExecutor.execute(new SendPaymentRunnable(this, contentResolver, fMessageText));
                requestCoordinator.trackTransaction(fMessageText.key.id, transaction, null);
                selection.code = 0;
                return selection;
            } else {
                Log.w("PAY: PaymentsActionManager sendPayment could not send. no correct sources found.");
                selection.code = 7;
                return selection;
            }
        } else {
            Log.w("PAY: sendPayment not sending payment; got invalid amount: " + amount);
            selection.code = 8;
            return selection;
        }
    }

    /**
     * Sends the bundle as the attributes of a get or set request, and the bundle's action string
     * is what the request is tracked by. An empty bundle or a missing action returns without a
     * request and without calling the callback.
     */
    @Deprecated
    public final void sendCountrySpecificOperation(Bundle bundle, boolean set, RequestCoordinator.Callback callback) {
        if (bundle.isEmpty() || TextUtils.isEmpty(bundle.getString("action"))) {
            Log.w("PAY: PaymentsActionManager sendCountrySpecificOperation got empty attributes: " + bundle);
            return;
        }
        Message message = Message.obtain(null, 0, 152, 0);
        String id = messageSender.idGenerator.nextId();
        Bundle data = message.getData();
        data.putString("id", id);
        data.putBoolean("set", set);
        data.putBundle("attrs", bundle);
        sendNetworkRequest(callback, null, bundle.getString("action"), message);
    }

    /**
     * The stats logger is told of the start here and of the finish in AccountRequestCallback; a
     * null callback is allowed, and then only the logging runs.
     */
    public final void sendAccountRequest(RequestCoordinator.Callback callback) {
        Message message = Message.obtain(null, 0, 142, 0);
        message.getData().putString("id", messageSender.idGenerator.nextId());
        callback = new AccountRequestCallback(this, callback);
        paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestStarted();
        sendNetworkRequest(callback, null, null, message);
    }

    /**
     * Queues a RequestTask only when payments are enabled; otherwise the request is dropped with a
     * log and the callback never hears back. The task's sendRequest sends the given Message
     * through sendPaymentIq.
     */
    public final void sendNetworkRequest(RequestCoordinator.Callback callback, PaymentMethod method, String action, Message message) {
        if (paymentsConfig.isEnabled()) {
            backgroundExecutor.execute(new RequestTask(method, action, callback) {
                @Override
                public String sendRequest() {
                    String requestId = PaymentsActionManager.sendPaymentIq(PaymentsActionManager.this, message);
                    Log.i("PAY: PaymentsActionManager sendPaymentNetworkRequest sent request: " + ((requestId != null) ? "success" : "failed"));
                    return requestId;
                }
            });
        } else {
            Log.w("PAY: PaymentsActionManager Payments is not enabled for country: " + countryConfig.getCountry());
        }
    }

    /**
     * Asks for the transactions after the given cursor, with the same start and finish logging as
     * sendAccountRequest but through TransactionsRequestCallback.
     */
    public final void fetchTransactions(String after, RequestCoordinator.Callback callback) {
        Message message = Message.obtain(null, 0, 144, 0);
        Bundle data = message.getData();
        data.putString("id", messageSender.idGenerator.nextId());
        data.putString("afterCursor", after);
        callback = new TransactionsRequestCallback(this, callback);
        paymentsConfig.getCountryService().getFieldsStatsLogger().onRequestStarted();
        sendNetworkRequest(callback, null, null, message);
    }

    /**
     * Unlike the Message-based requests, this builds the iq node itself. The given node becomes
     * the child of an iq of type set or get with a new id and the w:pay namespace, and the handler
     * receives the response or the timeout.
     */
    public final void sendIq(boolean set, ProtocolNode protocolNode, ContactManager handler, long timeout) {
        String id = messageSender.idGenerator.nextId();
        ProtocolNode iqNode = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("to", "s.whatsapp.net"), new ProtocolAttribute("type", set ? "set" : "get"), new ProtocolAttribute("id", id), new ProtocolAttribute("xmlns", "w:pay")}, protocolNode);
        messageSender.sendIq(204, id, iqNode, handler, timeout);
    }

    /**
     * Returns true only when payments are enabled and the message has a remote jid, because
     * handlePaymentRequest always returns true.
     */
    public final boolean cancelPaymentRequest(ProtocolMessage paymentMessage) {
        boolean result = false;
        if (!paymentsConfig.isEnabled()) {
            Log.w("PAY: PaymentsActionManager decline/cancelPaymentRequest is not enabled for country: " + countryConfig.getCountry());
        } else if (StorageFormatter.isNullOrEmpty(paymentMessage.key.remoteJid)) {
            Log.w("PAY: PaymentsActionManager requestPayment found null or empty args jid");
        } else {
            result = handlePaymentRequest(paymentMessage);
        }
        return result;
    }

    /** Asks the payments server for the account's payment methods; the callback gets the list. */
    public final void fetchPaymentMethods(RequestCoordinator.Callback callback) {
        // Has no method and no action, so the task tracks it by a null action.
        Message message = Message.obtain(null, 0, 141, 0);
        String id = messageSender.idGenerator.nextId();
        message.getData().putString("id", id);
        sendNetworkRequest(callback, null, null, message);
    }

    /** Sends a payment system message (a cancel or a decline) to the chat it belongs to. */
    public final void sendMessage(ProtocolMessage message) {
        messageSender.messageSender.send(message);
    }

    /**
     * Sends an action for one transaction, named by transId; declinePaymentRequest uses it.
     */
    public final void sendTransactionAction(String transactionId, RequestCoordinator.Callback callback) {
        Message message = Message.obtain(null, 0, 145, 0);
        Bundle data = message.getData();
        data.putString("id", messageSender.idGenerator.nextId());
        data.putString("transId", transactionId);
        sendNetworkRequest(callback, null, null, message);
    }

    /**
     * Asks the payments service to decline a payment request this account received;
     * DeclineRequestCallback hears the answer (onRecvPaymentCancelRequestState).
     */
    public final void declinePaymentRequest(com.lanvedor.payments.ContactManager.DeclineFlow flow) {
        sendTransactionAction(flow.transaction.id, new DeclineRequestCallback(this, flow));
    }

    /**
     * Stores the message, hands its key to the sender for dispatch, then queues a chat refresh on
     * the background executor; the result is always true.
     */
    public final boolean handlePaymentRequest(ProtocolMessage paymentMessage) {
        Log.i("PAY: PaymentsActionManager/userActionHandlePaymentRequest");
        transactionStore.insertMessage(paymentMessage);
        // the request goes to the payer through the payments service (paymentNode)
        messageSender.messageSender.dispatch(paymentMessage.key);
        ContentResolver contentResolver = appCore.context.getContentResolver();
        backgroundExecutor.execute(new RequestPaymentRunnable(this, contentResolver, paymentMessage));
        return true;
    }

    /**
     * What a payment message carries on the wire: a request this user made its amount, currency and
     * note; a request's decline the request's message id and its target (the requester). Null for other messages.
     */
    public static ProtocolNode paymentNode(ProtocolMessage message) {
        // Declines are matched first, by type. A request node needs the message to be from this
        // user and its paymentInfo to be a request; a null message fails both tests and yields
        // null.
        if (message instanceof com.lanvedor.protocol.messages.DeclinePaymentMessage) {
            com.lanvedor.protocol.messages.DeclinePaymentMessage decline = (com.lanvedor.protocol.messages.DeclinePaymentMessage) message;
            return new ProtocolNode("decline", new ProtocolAttribute[]{new ProtocolAttribute("message-id", decline.paymentMessageId),
                    new ProtocolAttribute("target", decline.targetJid == null ? null : decline.targetJid.rawString)});
        }
        if (message != null && message.key.fromMe && message.paymentInfo != null && message.paymentInfo.isRequest()) {
            PaymentTransaction request = message.paymentInfo;
            return new ProtocolNode("request", new ProtocolAttribute[]{new ProtocolAttribute("amount", String.valueOf(request.amount)),
                    new ProtocolAttribute("currency", request.currencyCode), new ProtocolAttribute("note", request.note)});
        }
        return null;
    }
}
