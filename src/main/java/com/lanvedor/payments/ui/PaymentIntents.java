package com.lanvedor.payments.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens the payment screen from a chat; a reply to a payment request pays
 * that request.
 */
public final class PaymentIntents {
    public static final String EXTRA_REQUEST_REPLY = "extra_request_reply";

    public Intent createIntent(Context context, boolean requestReply) {
        return new Intent(context, PaymentActivity.class).putExtra(EXTRA_REQUEST_REPLY, requestReply);
    }
}
