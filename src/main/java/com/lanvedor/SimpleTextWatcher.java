/*
 * Empty implementations of all three TextWatcher callbacks, so subclasses override only the ones
 * they need; being abstract, it must be subclassed, often anonymously.
 */
package com.lanvedor;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher whose callbacks do nothing until overridden.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
