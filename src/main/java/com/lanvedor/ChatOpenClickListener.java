/*
 * Opens the storage detail screen for one chat when its row is clicked, passing the chat's memory
 * model and its contact's jid in the intent.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

import com.lanvedor.data.ChatStorageInfo;

final class ChatOpenClickListener implements View.OnClickListener
{
  private final StorageUsageActivity.ChatViewHolder activity;
  private final ChatStorageInfo chatMemory;
  
  ChatOpenClickListener(StorageUsageActivity.ChatViewHolder holder, ChatStorageInfo chatMemory)
  {
    activity = holder;
    this.chatMemory = chatMemory;
  }
  
  @Override
  public final void onClick(View v) {
    StorageUsageActivity.ChatViewHolder holder = activity;
    ChatStorageInfo chatMemory = this.chatMemory;
    // Request code 0 sends the detail screen's result back to the holder's StorageUsageActivity;
    // both extras are read there under these exact key strings.
    Intent intent = new Intent(holder.activity, StorageUsageDetailActivity.class);
    intent.putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", chatMemory.chatMemory);
    intent.putExtra("STORAGE_USAGE_CONTACT_JID", chatMemory.getContact(holder.activity.contactManager).jid.rawString);
    holder.activity.startActivityForResult(intent, 0);
  }
}
