package com.lanvedor.payments;

import app.common.util.helpers.StorageFormatter;

import com.lanvedor.ChatCallbacks;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolNode;

/**
 * Hears the answer to an iq sent through PaymentsActionManager.sendIq and hands it on through the
 * main thread: the reply to onSuccess, an error reply's code to onError, an iq that could not be
 * delivered to onFailure.
 */
public abstract class PaymentIqHandler implements ContactManager {
    private final ChatCallbacks mainThread;

    protected PaymentIqHandler(ChatCallbacks mainThread) {
        this.mainThread = mainThread;
    }

    protected abstract void onSuccess(ProtocolNode node);

    protected abstract void onError(PaymentError error);

    protected abstract void onFailure(PaymentError error);

    @Override
    public final void onSuccess(String tag, ProtocolNode node) {
        mainThread.post(() -> onSuccess(node));
    }

    @Override
    public final void onError(String tag, ProtocolNode node) {
        PaymentError error = new PaymentError();
        error.code = StorageFormatter.getErrorCode(node);
        mainThread.post(() -> onError(error));
    }

    @Override
    public final void onDeliveryFailure(String tag) {
        mainThread.post(() -> onFailure(new PaymentError()));
    }
}
