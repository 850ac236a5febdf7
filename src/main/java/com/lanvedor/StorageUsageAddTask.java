/*
 * Pushes one chat's updated memory model into the storage usage list's adapter, as a Runnable.
 */
package com.lanvedor;

import com.lanvedor.data.ChatMemoryModel;
import com.lanvedor.jid.Jid;

final class StorageUsageAddTask implements Runnable
{
  private final StorageUsageActivity.StorageListener activity;
  private final Jid jid;
  private final ChatMemoryModel model;
  
  StorageUsageAddTask(StorageUsageActivity.StorageListener listener, Jid jid, ChatMemoryModel model)
  {
    activity = listener;
    this.jid = jid;
    this.model = model;
  }
  
  @Override
  public final void run()
  {
    StorageUsageActivity.StorageListener activity = this.activity;
    Jid jid = this.jid;
    ChatMemoryModel model = this.model;
    
    // The adapter matches the row by jid; the task only forwards the pair.
    activity.activity.adapter.updateChat(jid, model);
  }
}
