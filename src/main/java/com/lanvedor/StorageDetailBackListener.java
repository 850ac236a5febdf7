/*
 * Forwards a click on its view to onBackPressed of the StorageUsageDetailActivity it was given.
 */
package com.lanvedor;

import android.view.View;

final class StorageDetailBackListener implements View.OnClickListener
{
  private final StorageUsageDetailActivity activity;
  
  StorageDetailBackListener(StorageUsageDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    activity.onBackPressed();
  }
}
