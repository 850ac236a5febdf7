package com.lanvedor.payments;

import com.lanvedor.util.Log;

/**
 * The payments values the server sets; refreshed when the server says the methods changed.
 */
public final class PaymentsServerProps {
    public static final PaymentsServerProps instance = new PaymentsServerProps();
    private long refreshedAt;

    public synchronized void refresh() {
        refreshedAt = System.currentTimeMillis();
        Log.i("PAY: payments props refreshed");
    }
}
