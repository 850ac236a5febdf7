package com.lanvedor;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvedor.core.AppConfig;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.emoji.EmojiHelper;

/**
 * Shows in a counter view how many characters an entry still takes, once no more than the
 * threshold are left (or at all times when not hideWhenFar).
 */
public class CharCounterWatcher extends TextWatcherAdapter {
    private final AccountInfo accountInfo;
    private final TextView counter;
    private final int maxLength;
    private final int threshold;
    private final boolean hideWhenFar;

    public CharCounterWatcher(EmojiHelper emojiHelper, AppConfig appConfig, AccountInfo accountInfo, EditText entry, TextView counter, int maxLength, int threshold, boolean hideWhenFar) {
        this.accountInfo = accountInfo;
        this.counter = counter;
        this.maxLength = maxLength;
        this.threshold = threshold;
        this.hideWhenFar = hideWhenFar;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int left = maxLength - editable.length();
        if (hideWhenFar && left > threshold) {
            counter.setVisibility(View.GONE);
            return;
        }
        counter.setVisibility(View.VISIBLE);
        counter.setText(accountInfo.formatNumber(String.valueOf(left)));
    }
}
