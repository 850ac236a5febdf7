package com.lanvedor.payments;

/**
 * Whether the payments server props are being fetched, so an invite starts one fetch at a time.
 */
public final class PaymentsPropsManager {
    private static final PaymentsPropsManager instance = new PaymentsPropsManager();
    public boolean fetchingProps;

    public static PaymentsPropsManager getInstance() {
        return instance;
    }

    public synchronized void startFetchingProps() {
        fetchingProps = true;
    }
}
