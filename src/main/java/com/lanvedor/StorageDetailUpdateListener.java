/*
 * Forwards a click on its view to onStorageUpdated of the StorageUsageDetailActivity it was given.
 */
package com.lanvedor;

import android.view.View;

final class StorageDetailUpdateListener implements View.OnClickListener
{
  private final StorageUsageDetailActivity activity;
  
  StorageDetailUpdateListener(StorageUsageDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.onStorageUpdated();
  }
}
