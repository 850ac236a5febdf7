package com.lanvedor.payments;

import com.lanvedor.data.payments.PageInfo;
import com.lanvedor.data.payments.PaymentTransaction;

import java.util.List;

/**
 * A page of transactions the payments server returned.
 */
public final class TransactionsResult extends PaymentResult {
    public List<PaymentTransaction> transactions;
    public PageInfo pageInfo;
}
