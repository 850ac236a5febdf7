/*
 * Amount-entry field that watches its own edits and reverts any text that is not a positive amount
 * with at most two decimals within the maximum. previousText holds the last accepted text, and
 * every change rewrites the field from it, with the fraction part wrapped in a FractionSpan. Input
 * above the maximum shows a message in the TextView given to setErrorTextView, which fades out
 * after a delay. init, run by each constructor, seeds the text, currency and default maximum and
 * registers the field as its own watcher.
 */
package com.lanvedor.payments.ui.widget;

import android.view.View;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lanvedor.R;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.FractionSpan;
import com.lanvedor.InterceptingEditText;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.data.payments.PaymentCurrency;
import com.lanvedor.payments.PaymentsManager;

import java.math.BigDecimal;

public class PaymentAmountInputField extends InterceptingEditText implements TextWatcher {

    /**
     * Last accepted text; a rejected edit restores it.
     */
    private String previousText;
    
    private PaymentCurrency amountFormatter;
    private PaymentAmount maxAmount;

    private TextView errorText;
    private Animation fadeAnimation;
    private final ChatCallbacks callbacks = ChatCallbacks.getInstance();
    private final AccountInfo accountInfo = AccountInfo.getInstance();
    private final PaymentsManager paymentsManager = PaymentsManager.getInstance();
    /**
     * Posted with a delay; it starts the fade whose end listener hides the error text.
     */
    private Runnable hideErrorTask = () -> {
        if (errorText != null) {
            errorText.startAnimation(fadeAnimation);
        }
    };
    
    @Override
    public void afterTextChanged(Editable editable) {
        boolean updatedError = false;
        // setText below re-enters this watcher, and because the text then equals previousText the
        // nested call skips this block. That nested call also hides the error and drops the
        // pending hide, and the outer call re-shows it afterwards.
        if (!editable.toString().equals(previousText)) {
            String text = editable.toString();
            boolean shouldShowError = false;
            if (TextUtils.isEmpty(text)) {
                previousText = text;
                // Empty text is always accepted and shows a "0" hint.
                setHint("0");
            } else {
                boolean isDeleting = text.length() < previousText.length();
                // 0: accepted, 1: rejected, 2: above the maximum amount
                int validityCode;
                // Requires a leading non-zero digit and at most two decimals, with a trailing dot
                // allowed: "12.3" passes, while "0.5", "05" and "12.345" are rejected, and
                // "12.345" reverts to "12.34".
                if (text.matches("[1-9]\\d*([.]\\d{0,2})?")) {
                    BigDecimal amount = amountFormatter.parseAmount(accountInfo, text);
                    if (amount != null && BigDecimal.ZERO.compareTo(amount) <= 0) {
                        // Above the maximum is an error. Exactly the maximum followed by a newly
                        // typed dot is also an error, so no fraction digits can follow it;
                        // reaching that text by deleting is allowed.
                        if (amount.compareTo(maxAmount.value) > 0
                                || amount.compareTo(maxAmount.value) == 0 && text.endsWith(".") && !isDeleting) {
                            validityCode = 2;
                        } else {
                            validityCode = 0;
                        }
                    } else {
                        validityCode = 1;
                    }
                } else {
                    validityCode = 1;
                }
                // Codes 1 and 2 leave previousText unchanged, so the setText below reverts the
                // edit. Code 2 with no error view is reverted silently.
                if (validityCode == 0) {
                    previousText = text;
                } else if (validityCode == 2 && errorText != null) {
                    shouldShowError = true;
                    errorText.setText(accountInfo.getString(R.string.payments_send_payment_max_amount,
                            new Object[]{amountFormatter.formatAmount(accountInfo, maxAmount, true)}));
                }
            }
            // Looks in previousText, the accepted text, rather than the raw edit.
            int indexOfDecimalPt = TextUtils.indexOf(previousText, '.');
            
            if (indexOfDecimalPt != -1) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(previousText);
                spannableStringBuilder.setSpan(new FractionSpan(), indexOfDecimalPt, spannableStringBuilder.length(), 0);
                setText(spannableStringBuilder);
            } else {
                setText(previousText);
            }
            // Keeps the caret at the end after every rewrite.
            setSelection(previousText.length());
            
            updatedError = shouldShowError;
        }
        
        if (errorText != null) {
            // Any edit cancels a pending hide. On an error the fade is reset, the text is shown
            // and a hide is scheduled 1200 ms later, followed by the 500 ms fade.
            callbacks.removeCallbacks(hideErrorTask);
            if (updatedError) {
                fadeAnimation.cancel();
                fadeAnimation.reset();
                callbacks.postDelayed(hideErrorTask, 1200L);
            }
            // Set after the cancel, whose end listener hides the text of a fade still playing.
            errorText.setVisibility(updatedError ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
    
    /**
     * Replaces the default maximum taken from the currency in init.
     */
    public void setMaxPaymentAmount(PaymentAmount paymentMaxAmount) {
        maxAmount = paymentMaxAmount;
    }
    
    /**
     * The error view stays hidden when the fade from 1 to 0 over 500 ms ends.
     */
    public void setErrorTextView(TextView paymentErrorTextView) {
        errorText = paymentErrorTextView;
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public final void onAnimationEnd(Animation animation) {
                paymentErrorTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationStart(Animation animation) {
            }
        });
    }
    
    private void init() {
        // previousText must be set before the watcher is added, because afterTextChanged reads its
        // length.
        previousText = getText().toString();
        amountFormatter = paymentsManager.getCurrency();
        maxAmount = amountFormatter.maxValue;
        addTextChangedListener(this);
    }
    
    public PaymentAmountInputField(Context context) {
        super(context);
        init();
    }
    
    public PaymentAmountInputField(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init();
    }
    
    public PaymentAmountInputField(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        init();
    }
}
