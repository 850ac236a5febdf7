package com.lanvedor;

import android.text.TextWatcher;

/**
 * Watches the country code field; only the text after a change matters to it.
 */
public abstract class CountryCodeWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
