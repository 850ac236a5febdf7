/*
 * Text span that starts a fixed intent when tapped, logging the intent first.
 */
package com.lanvedor;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanvedor.util.Log;

public final class IntentClickableSpan extends ClickableSpan {
    private final Intent intent;

    public IntentClickableSpan(Intent intent) {
        this.intent = intent;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        Log.i("activity-intent-span/go intent=" + this.intent);
        // The activity starts from the clicked view's context.
        Context context = view.getContext();
        Intent intent = this.intent;
        context.startActivity(intent);
    }
}
