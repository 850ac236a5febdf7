package com.lanvedor.payments;

/**
 * Whether the payments session is in its error state (the server answered 440).
 */
public final class PaymentsAccountState {
    private static final PaymentsAccountState INSTANCE = new PaymentsAccountState();
    private volatile boolean errorState;

    public static PaymentsAccountState getInstance() {
        return INSTANCE;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }
}
