package com.lanvedor.payments;

/**
 * Moves money into the wallet before a payment that the balance does not cover.
 */
public final class CashInManager {
    private static final CashInManager INSTANCE = new CashInManager();

    public static CashInManager getInstance() {
        return INSTANCE;
    }
}
