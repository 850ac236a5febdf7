package com.lanvedor.data.payments;

/**
 * The payments server's account between a sender and a receiver, with its status (18: the account
 * must be set up before a payment).
 */
public final class PaymentAccount {
    public final String senderId;
    public final String receiverId;
    public int status;

    public PaymentAccount(String senderId, String receiverId, int status) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.status = status;
    }
}
