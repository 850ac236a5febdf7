/*
 * Contract for a receipt handler that can report whether it is enabled, accept FMessageAudio
 * receipts through two overloads returning booleans, and be cleared.
 */
package com.lanvedor.receipt;

import com.lanvedor.protocol.messages.FMessageAudio;

public interface ReceiptCallback
{
    boolean isEnabled();
    
    boolean onReceipt(final FMessageAudio p0, final boolean p1);
    
    boolean onReceipt(final FMessageAudio p0, final int p1, final boolean p2);
    
    void clear();
}
