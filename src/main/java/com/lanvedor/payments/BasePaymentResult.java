package com.lanvedor.payments;

/**
 * What a payment request answered: whether it was accepted, and the service's outage and sandbox
 * flags.
 */
public class BasePaymentResult {
    public boolean accepted;
    public boolean outage;
    public boolean sandbox;
}
