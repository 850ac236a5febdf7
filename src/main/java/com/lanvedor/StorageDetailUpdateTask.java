/*
 * Applies a new chat memory model to the storage detail screen and then updates its
 * clear-in-progress state, as a Runnable.
 */
package com.lanvedor;

import android.support.v4.content.ContextCompat;

import com.lanvedor.R;
import com.lanvedor.data.ChatMemoryModel;

import indo.begaldev.whatsapp.toolswa.value.Themes;

final class StorageDetailUpdateTask implements Runnable
{
  private final StorageUsageDetailActivity.ChatMemoryListener activity;
  private final ChatMemoryModel model;
  
  StorageDetailUpdateTask(StorageUsageDetailActivity.ChatMemoryListener listener, ChatMemoryModel model)
  {
    activity = listener;
    this.model = model;
  }
  
  @Override
  public final void run()
  {
    StorageUsageDetailActivity.ChatMemoryListener activity = this.activity;
    ChatMemoryModel model = this.model;
    // The models are updated before setClearInProgress runs, so the screen's state change follows
    // the new data.
    StorageUsageDetailActivity.updateModels(activity.activity, model);
    StorageUsageDetailActivity detailActivity = activity.activity;
    // The accent color is looked up but not used; the primary color is applied instead.
    ContextCompat.getColor(activity.activity, R.color.accent);
    // Passes 8, true and the color returned by Themes.setWarnaPrimer().
    StorageUsageDetailActivity.setClearInProgress(detailActivity, 8, true, Themes.setWarnaPrimer());
  }
}
