package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Log;

/**
 * Whether payments are on for this account, and the stores and country service they use. Payments
 * are on; the payment service is the chat server's, which sets up no payment method and completes
 * no payment.
 */
public final class PaymentsManager {
    private static volatile PaymentsManager instance;
    private final CountryService countryService = new CountryService();
    private final PaymentStore paymentStore = new PaymentStore();
    private final PaymentMessageStore paymentMessageStore = new PaymentMessageStore();

    public static PaymentsManager getInstance() {
        if (instance == null) {
            synchronized (PaymentsManager.class) {
                if (instance == null) {
                    instance = new PaymentsManager();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Payments can be used here: as isEnabled. */
    public boolean isPaymentsAvailable() {
        return isEnabled();
    }

    /** The currency of the country's payments: its code, two decimals, at most 10000. */
    public com.lanvedor.data.payments.PaymentCurrency getCurrency() {
        return new com.lanvedor.data.payments.PaymentCurrency(CountryConfigProvider.getInstance().getPaymentConfig().currency.getCode(),
                2, new java.math.BigDecimal(10000));
    }

    public CountryService getCountryService() {
        return countryService;
    }

    public PaymentStore getPaymentStore() {
        return paymentStore;
    }

    public PaymentMessageStore getPaymentMessageStore() {
        return paymentMessageStore;
    }

    /** The country's payment service: its method parser and its request logger. */
    public static final class CountryService {
        private final RequestLogger logger = new RequestLogger();

        /** The parser of the country's payment methods; none without a payment service. */
        public PaymentMethodParser getParserByCountry() {
            return null;
        }

        public RequestLogger getFieldsStatsLogger() {
            return logger;
        }
    }

    /** Logs when payment requests start and finish. */
    public static final class RequestLogger {
        public void onRequestStarted() {
            Log.i("PAY: request started");
        }

        public void onRequestFinished(int request, PaymentError error) {
            Log.i("PAY: request " + request + " finished" + (error == null ? "" : " with error " + error.code));
        }
    }

    /** The transactions attached to payment messages. */
    public static final class PaymentMessageStore {
        public boolean updateTransactionStatus(ProtocolMessage.MessageKey key, PaymentTransaction transaction, int previousStatus, long rowId, int flags) {
            Log.i("PAY: transaction " + transaction.id + " of " + key + " status " + previousStatus + " -> " + transaction.status);
            com.lanvedor.data.MessageStore.getInstance().updatePaymentTransaction(key, transaction);
            return true;
        }
    }
}
