package com.lanvedor.payments.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.ContactInfo;
import com.lanvedor.DialogToastActivity;
import com.lanvedor.R;
import com.lanvedor.core.Clock;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentCurrency;
import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentMethodStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.PaymentTransactionStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.payments.ContactManager;
import com.lanvedor.payments.PaymentFlowHolder;
import com.lanvedor.payments.PaymentsActionManager;
import com.lanvedor.payments.PaymentsComponents;
import com.lanvedor.payments.PaymentsManager;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.payments.ui.widget.PaymentView;
import com.lanvedor.util.Log;

import java.math.BigDecimal;

/**
 * The payment screen of a chat, opened from the chat's attach popup: the payment form sends money
 * to the chat's contact (in a group, to the quoted sender) or asks the contact for money. A send
 * goes to PaymentsActionManager, whose answer code other than 0 is shown on the form.
 */
public class PaymentActivity extends DialogToastActivity implements PaymentView.PaymentHost, PaymentView.PaymentActionListener, ContactManager.Listener {
    public PaymentsComponents components;
    public PaymentView paymentView;
    public Jid chatJid;
    public Jid receiverJid;
    private boolean active;
    /** The decline under way of the request this screen was opened to pay, or null. */
    public PaymentFlowHolder declineFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rawJid = getIntent().getStringExtra("extra_jid");
        if (rawJid == null) {
            Log.w("PAY: PaymentActivity/create/no jid");
            finish();
            return;
        }
        components = new PaymentsComponents();
        chatJid = JidFactory.getInstance().fromString(rawJid);
        String rawReceiver = getIntent().getStringExtra("extra_receiver_jid");
        receiverJid = rawReceiver != null ? JidFactory.getInstance().fromString(rawReceiver) : chatJid;
        Contact contact = BusinessProfileStore.getInstance().getContact(receiverJid);
        PaymentCurrency currency = PaymentsManager.getInstance().getCurrency();
        setContentView(R.layout.payment_screen);
        paymentView = (PaymentView) findViewById(R.id.payment_form);
        paymentView.listener = this;
        paymentView.paymentInfo = this;
        paymentView.recipient = chatJid;
        paymentView.receiverId = receiverJid.rawString;
        Jid me = ChatMediaHelper.getInstance().getOwnJid();
        paymentView.senderId = me == null ? null : me.rawString;
        paymentView.contactName = contact.name != null ? contact.name : receiverJid.rawString;
        paymentView.detailsEnabled = true;
        // The amount field takes no amount below 1 (no leading zero) and none above the currency's maximum.
        paymentView.minAmount = new PaymentAmount(BigDecimal.ONE, currency.fractionScale);
        paymentView.maxAmount = currency.maxValue;
        if (getIntent().getBooleanExtra(PaymentIntents.EXTRA_REQUEST_REPLY, false)) {
            // Paying a request: the form stays in send mode.
            paymentView.tabs.setVisibility(View.GONE);
            // A pending request can also be declined from here.
            String requestKey = getIntent().getStringExtra("extra_request_message_key");
            PaymentTransaction kept = PaymentTransactionStore.getInstance().getTransaction(requestKey, getIntent().getStringExtra("extra_request_transaction_id"));
            if (kept == null && requestKey != null) {
                // after a new start the request is kept only with its message
                ProtocolMessage message = MessageStore.getInstance().getMessage(new ProtocolMessage.MessageKey(chatJid, false, requestKey));
                kept = message == null ? null : message.paymentInfo;
            }
            final PaymentTransaction request = kept;
            if (request != null && !request.isFinal()) {
                View decline = findViewById(R.id.payment_decline_request);
                decline.setVisibility(View.VISIBLE);
                decline.setOnClickListener(view -> {
                    view.setEnabled(false);
                    declineFlow = ContactManager.getInstance().declinePaymentRequest(request, this);
                });
            }
        }
        // The form names the method a send is paid from: the primary one, else that there is none.
        PaymentMethod primary = PaymentMethodStore.getInstance().getPrimaryMethod();
        paymentView.setPaymentMethodText(primary != null ? primary.getCredentialId() : getString(R.string.payments_no_method));
        String presetAmount = getIntent().getStringExtra("extra_payment_preset_amount");
        if (presetAmount != null) {
            paymentView.amountInput.setText(presetAmount);
        }
        paymentView.setupNoteInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean hasPaymentId() {
        return false;
    }

    @Override
    public String getPaymentId() {
        return null;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onMethodClicked() {
        // the payment service offers no methods to pick: a method is set up instead
        startActivity(new Intent(this, PaymentMethodSetupActivity.class));
    }

    @Override
    public void onContactClicked() {
        ContactInfo.start(receiverJid, this, null);
    }

    @Override
    public void onSetupRequired() {
        startActivity(new Intent(this, PaymentMethodSetupActivity.class));
    }

    /**
     * A send goes to PaymentsActionManager.sendPayment; a request is stored as the chat's payment
     * request message. Code 0 closes the screen.
     */
    @Override
    public void onSend(String amountText, PaymentAmount amount, boolean isRequest) {
        PaymentsActionManager actionManager = components.actionManager;
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chatJid, true, MessageTransport.getInstance().idGenerator.nextId());
        FMessageText message = new FMessageText(key, Clock.getInstance().currentTimeMillis());
        Jid me = ChatMediaHelper.getInstance().getOwnJid();
        String currencyCode = PaymentsManager.getInstance().getCurrency().code;
        if (isRequest) {
            message.paymentInfo = new PaymentTransaction(true, receiverJid, me, amount, currencyCode);
            message.paymentInfo.note = paymentView.getPaymentNote();
            actionManager.handlePaymentRequest(message);
            finish();
            return;
        }
        if (!receiverJid.equals(chatJid)) {
            // In a group the payment's receiver travels in its transaction.
            message.paymentInfo = new PaymentTransaction(false, me, receiverJid, amount, currencyCode);
        }
        PaymentsActionManager.SourceSelection selection = actionManager.sendPayment(message, amount, null, null, paymentView.getPaymentNote());
        int code = selection.getCode();
        Log.i("PAY: PaymentActivity send: code " + code);
        if (code == 0) {
            finish();
        } else {
            showError(getString(R.string.payments_send_failed, code));
        }
    }

    /** The request is declined: the screen closes. */
    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void onFailed() {
        findViewById(R.id.payment_decline_request).setEnabled(true);
        showError(getString(R.string.payments_decline_failed));
    }

    private void showError(String text) {
        TextView errorText = (TextView) findViewById(R.id.payments_send_payment_error_text);
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }
}
