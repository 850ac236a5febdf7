/*
 * Runnable that looks up the help screen's scroll_view and calls fullScroll on it with the
 * direction constant 130.
 */
package com.lanvedor;

import android.widget.ScrollView;

import com.lanvedor.R;

final class ContactPickerHelpScrollRunnable implements Runnable {
   private final ContactPickerHelp helpScreen;

   ContactPickerHelpScrollRunnable(ContactPickerHelp helpScreen) {
      this.helpScreen = helpScreen;
   }

   @Override
   public final void run() {
      ((ScrollView)this.helpScreen.findViewById(R.id.scroll_view)).fullScroll(130);
   }
}
