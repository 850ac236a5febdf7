/*
 * Forwards a click on its view to cancelClear of the StorageUsageDetailActivity it was given.
 */
package com.lanvedor;

import android.view.View;

final class StorageDetailCancelListener implements View.OnClickListener
{
  private final StorageUsageDetailActivity activity;
  
  StorageDetailCancelListener(StorageUsageDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.cancelClear();
  }
}
