package com.lanvedor.payments.ui;

import android.os.Bundle;

import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.payments.ui.widget.DebitCardInputText;

/**
 * The payment method setup screen, opened from the payment form when a method is to be set up:
 * it hosts the debit card field. The payment service is a stand-in that sets up no method.
 */
public class PaymentMethodSetupActivity extends DialogToastActivity {
    public DebitCardInputText cardInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method_setup);
        cardInput = (DebitCardInputText) findViewById(R.id.debit_card_input);
    }
}
