/*
 * Keeps one process-wide list of methods; every access locks the instance, setMethods replaces the
 * whole list, and readers get a copy or a single element.
 */
package com.lanvedor.data.payments;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's payment methods, as the payments server last listed them; the first is primary.
 */
public final class PaymentMethodStore {
    private static final PaymentMethodStore INSTANCE = new PaymentMethodStore();
    private final List<PaymentMethod> methods = new ArrayList<>();

    public static PaymentMethodStore getInstance() {
        return INSTANCE;
    }

    /**
     * Clears before adding, so a null list throws after the old methods are gone and leaves the
     * store empty.
     */
    public synchronized void setMethods(List<PaymentMethod> newMethods) {
        methods.clear();
        methods.addAll(newMethods);
    }

    public synchronized List<PaymentMethod> getAllMethods() {
        return new ArrayList<>(methods);
    }

    public synchronized PaymentMethod getPrimaryMethod() {
        return methods.isEmpty() ? null : methods.get(0);
    }

    public synchronized PaymentMethod getSecondaryMethod() {
        return methods.size() < 2 ? null : methods.get(1);
    }
}
