package com.lanvedor.payments;

import com.lanvedor.util.Log;

/**
 * Moves money into the wallet before a payment that the balance does not cover.
 */
public final class CashInManager {
    private static final CashInManager INSTANCE = new CashInManager();

    public static CashInManager getInstance() {
        return INSTANCE;
    }

    /** Told that the stored payment methods changed; it keeps no copy of them, so it only logs. */
    public void onMethodsUpdated() {
        Log.i("PAY: CashInManager onMethodsUpdated");
    }
}
