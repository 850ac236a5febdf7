/*
 * Forwards a click on its view to onStorageRefreshed of the StorageUsageDetailActivity it was
 * given.
 */
package com.lanvedor;

import android.view.View;

final class StorageDetailDeleteListener implements View.OnClickListener
{
  private final StorageUsageDetailActivity activity;
  
  StorageDetailDeleteListener(StorageUsageDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.onStorageRefreshed();
  }
}
