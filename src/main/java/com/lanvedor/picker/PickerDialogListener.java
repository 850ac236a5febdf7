/*
 * Callbacks for a picker's search dialog being opened and for a dialog being dismissed.
 */
package com.lanvedor.picker;

import android.support.v4.app.DialogFragment;

import com.lanvedor.picker.search.PickerSearchDialogFragment;

public interface PickerDialogListener {
    void onSearchOpened(PickerSearchDialogFragment searchDialog);
    void onDialogDismissed(DialogFragment dialog);
}
