package com.lanvedor.payments;

/**
 * Why a payment request failed: the server's code and text, and the action it was for.
 */
public final class PaymentError {
    public int code;
    public String text;
    public String action;
}
