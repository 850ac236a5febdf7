package com.lanvedor.data.payments;

import com.lanvedor.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment methods and transactions the payments server sent, written off the main thread.
 */
public final class PaymentStore {
    public final TaskExecutor executor = new TaskExecutor();
    private final Map<String, PaymentTransaction> transactions = new LinkedHashMap<>();

    public void storePaymentMethods(List<PaymentMethod> methods, Runnable done) {
        PaymentMethodStore.getInstance().setMethods(methods);
        if (done != null) {
            done.run();
        }
    }

    /** Runs store tasks on the background executor. */
    public static final class TaskExecutor {
        public void execute(Runnable task, Void... params) {
            BackgroundExecutor.getInstance().execute(task);
        }
    }

    public static final class StoreTransactionsTask implements Runnable {
        private final PaymentStore store;
        private final List<PaymentTransaction> list;

        public StoreTransactionsTask(PaymentStore store, List<PaymentTransaction> list) {
            this.store = store;
            this.list = list;
        }

        @Override
        public void run() {
            synchronized (store) {
                for (PaymentTransaction transaction : list) {
                    store.transactions.put(transaction.id, transaction);
                }
            }
        }
    }

    public static final class DeleteMethodsTask implements Runnable {
        private final PaymentStore store;

        public DeleteMethodsTask(PaymentStore store) {
            this.store = store;
        }

        @Override
        public void run() {
            PaymentMethodStore.getInstance().setMethods(new ArrayList<PaymentMethod>());
        }
    }

    /** The payments store of PaymentsManager. */
    public static PaymentStore getInstance() {
        return com.lanvedor.payments.PaymentsManager.getInstance().getPaymentStore();
    }

    /**
     * The account between this sender and receiver. The payment service here (the chat server
     * stand-in) opens no accounts, so there is none to give.
     */
    public PaymentAccount getAccount(String senderId, String receiverId) {
        return null;
    }
}
