package com.lanvedor.receipt;

import com.lanvedor.protocol.message.ReceiptEnvelope;

/**
 * Listener for receipt envelopes, with an enable check and a clear hook.
 */
public interface ReceiptCallback
{
    boolean isEnabled();
    
    boolean onReceipt(final ReceiptEnvelope p0, final boolean p1);
    
    boolean onReceipt(final ReceiptEnvelope p0, final int p1, final boolean p2);
    
    void clear();
}
