/*
 * Forwards a click on its view to showClearConfirmation of the StorageUsageDetailActivity it was
 * given.
 */
package com.lanvedor;

import android.view.View;

final class StorageDetailClearListener implements View.OnClickListener
{
  private final StorageUsageDetailActivity activity;
  
  StorageDetailClearListener(StorageUsageDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.showClearConfirmation();
  }
}
