package com.lanvedor.picker.search;

import android.support.v4.app.DialogFragment;

/** A picker's search dialog, which the picker's PickerDialogListener hears opened. */
public class PickerSearchDialogFragment extends DialogFragment {
}
