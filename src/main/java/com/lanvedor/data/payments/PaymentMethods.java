package com.lanvedor.data.payments;

import android.text.TextUtils;

import java.util.List;

/**
 * Checks on payment method lists from the server.
 */
public final class PaymentMethods {
    private PaymentMethods() {
    }

    /** Every method has a credential id, and the expected one (when given) is among them. */
    public static boolean areValid(List<PaymentMethod> methods, PaymentMethod expected) {
        boolean found = expected == null;
        for (PaymentMethod method : methods) {
            if (TextUtils.isEmpty(method.getCredentialId())) {
                return false;
            }
            if (expected != null && method.getCredentialId().equals(expected.getCredentialId())) {
                found = true;
            }
        }
        return found;
    }
}
