package com.lanvedor.payments;

import com.lanvedor.data.payments.PageInfo;
import com.lanvedor.data.payments.Transaction;

import java.util.List;

/**
 * A page of transactions the payments server returned.
 */
public final class TransactionsResult extends PaymentResult {
    public List<Transaction> transactions;
    public PageInfo pageInfo;
}
