package com.lanvedor.payments.ui.widget;

import android.view.View;

/**
 * When the payment note gets the focus, the form collapses its details as a tap on the note does.
 */
final class NoteFocusChangeListener implements View.OnFocusChangeListener {
    private final PaymentView paymentView;

    NoteFocusChangeListener(PaymentView paymentView) {
        this.paymentView = paymentView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            paymentView.onClick(view);
        }
    }
}
