/*
 * Forwards a StatusTask match event to a StatusReplyItemView by programmatically clicking its
 * reply button, but only when the event item's key equals the key of the message that view holds.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.MediaFileStore;
import com.lanvedor.StatusTask;

final class ClickOnMatchListener implements StatusTask.Listener {
  private final StatusReplyItemView fragment;

  ClickOnMatchListener(StatusReplyItemView fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onMatchEvent(StatusTask.Event event) {
    MediaFileStore.Item item = event.item;
    // Only react to events that belong to the status currently shown
    if (item != null && item.key != null && item.key.equals(fragment.message.key)) {
      fragment.replyButton.callOnClick();
    }
  }
}
