package com.lanvedor.util;

/**
 * Hears a confirmation dialog: confirmed with the state of its check box and its second option, or
 * cancelled.
 */
public interface ConfirmationListener {
    void onConfirm(boolean checked, boolean extraOption);

    void onCancel();
}
