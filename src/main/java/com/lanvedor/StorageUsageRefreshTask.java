/*
 * Hides the storage usage list's footer (visibility 8 is View.GONE), as a Runnable.
 */
package com.lanvedor;

final class StorageUsageRefreshTask implements Runnable
{
  private final StorageUsageActivity.StorageListener listener;
  
  StorageUsageRefreshTask(StorageUsageActivity.StorageListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    listener.activity.adapter.setFooterVisibility(8);
  }
}
