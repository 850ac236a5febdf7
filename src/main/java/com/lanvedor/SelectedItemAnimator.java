package com.lanvedor;

import android.support.v7.widget.DefaultItemAnimator;

/** Animates the picked contacts coming into and leaving the strip. */
final class SelectedItemAnimator extends DefaultItemAnimator {
}
