/*
 * Updates the storage usage adapter's items, redrawing either the whole list or only the given
 * rows.
 */
package com.lanvedor;

import com.lanvedor.util.Checks;

import java.util.List;

final class StorageUsageUpdateTask implements Runnable
{
  private final StorageUsageActivity activity;
  private final List sizes;
  private final List items;
  
  StorageUsageUpdateTask(StorageUsageActivity activity, List sizes, List items)
  {
    this.activity = activity;
    this.sizes = sizes;
    this.items = items;
  }
  
  @Override
  public final void run()
  {
    StorageUsageActivity activity = this.activity;
    List<Integer> sizes = this.sizes;
    List items = this.items;
    
    // Null sizes means a full reload with one change notification. Otherwise only the listed
    // indexes are refreshed, each shifted by one when a header is shown: [0,2] with a header
    // refreshes rows 1 and 3.
    if (sizes == null) {
      StorageUsageActivity.ChatsAdapter adapter = activity.adapter;
      adapter.items = items;
      adapter.observable.notifyChanged();
    } else {
      StorageUsageActivity.ChatsAdapter adapter = activity.adapter;
      // Items must be non-null only in the partial path; the full reload accepts whatever was
      // passed.
      adapter.items = Checks.checkNotNull(items);
      for (Integer chat : sizes) {
        adapter.refreshItem(chat.intValue() + (adapter.hasHeader ? 1 : 0));
      }
    }
  }
}
