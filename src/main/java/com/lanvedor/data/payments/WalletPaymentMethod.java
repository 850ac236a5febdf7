package com.lanvedor.data.payments;

/**
 * The account's wallet as a payment method (type 3), with its balance.
 */
public final class WalletPaymentMethod extends PaymentMethod {
    public PaymentAmount balance;

    public WalletPaymentMethod(String credentialId, PaymentAmount balance) {
        super(credentialId, 3);
        this.balance = balance;
    }
}
