/*
 * Checks the amount field on a bare Robolectric activity, with a maximum of 100 and its own error
 * view. Accepted text stays, while refused text leaves the last accepted value in place. Only an
 * amount above the maximum shows the error.
 */
package com.lanvedor.payments.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.data.payments.PaymentAmount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** The payment amount field keeps only amounts it accepts. */
public class PaymentsAmountFieldTest extends AppTestBase {
    @Test
    public void refusesBadAmountsAndSaysWhenOneIsAboveTheMaximum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        PaymentAmountInputField field = new PaymentAmountInputField(activity);
        TextView error = new TextView(activity);
        field.setErrorTextView(error);
        field.setMaxPaymentAmount(new PaymentAmount(new BigDecimal(100)));

        field.setText("12.5");
        assertEquals("12.5", field.getText().toString());
        // 12.555 has three decimals, 012 a leading zero and abc no digits. Each is refused and
        // 12.5 stays, with the error view still invisible.
        field.setText("12.555");
        assertEquals("12.5", field.getText().toString());
        field.setText("012");
        assertEquals("12.5", field.getText().toString());
        field.setText("abc");
        assertEquals("12.5", field.getText().toString());
        assertEquals(View.INVISIBLE, error.getVisibility());

        // 150 is above the maximum of 100, so it is refused like the others, but this time the
        // error view turns visible.
        field.setText("150");
        assertEquals("12.5", field.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());

        // the error fades from 1200 ms on, one frame per vsync; a new over-maximum amount during
        // the fade shows it again
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        field.setText("150");
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
