package com.lanvedor.payments;

import com.lanvedor.R;

/**
 * The attributes of the payment widgets.
 */
public final class PaymentsStyleable {
    /** charWidth, space, strokeWidth, digitCount, baselineOffset. */
    public static final int[] DebitCardInputText = R.styleable.DebitCardInputText;

    private PaymentsStyleable() {
    }
}
