package com.lanvedor.data.payments;

import java.util.HashMap;
import java.util.Map;

/**
 * The transactions of payment messages, by message id and transaction id.
 */
public final class PaymentTransactionStore {
    private static final PaymentTransactionStore INSTANCE = new PaymentTransactionStore();
    private final Map<String, PaymentTransaction> transactions = new HashMap<>();

    public static PaymentTransactionStore getInstance() {
        return INSTANCE;
    }

    private static String key(String messageId, String id) {
        return messageId + "/" + id;
    }

    public synchronized PaymentTransaction getTransaction(String messageId, String id) {
        return transactions.get(key(messageId, id));
    }

    /** Stores the update; false when it would not change the stored transaction. */
    public synchronized boolean updateTransaction(String messageId, PaymentTransaction update, PaymentTransaction stored) {
        if (stored != null && stored.status == update.status && stored.statusTimestamp >= update.statusTimestamp) {
            return false;
        }
        transactions.put(key(messageId, update.id), update);
        return true;
    }
}
