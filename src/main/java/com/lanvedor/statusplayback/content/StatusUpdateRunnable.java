/*
 * Does for a StatusReplyItemView what the special-media branch of StatusRefreshRunnable does:
 * reactivates it and, when action is 3, refreshes it. If it is still alive, active and showing the
 * same status, it also restarts progress and playback from the beginning.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.statusplayback.StatusPlaybackUtils;

final class StatusUpdateRunnable implements Runnable {
  private final StatusReplyItemView owner;
  private final int action;
  private final ProtocolMessage status;

  StatusUpdateRunnable(StatusReplyItemView owner, int action, ProtocolMessage status) {
    this.owner = owner;
    this.action = action;
    this.status = status;
  }

  @Override
  public final void run() {
    owner.onActivating();
    if (3 == action) {
      owner.handleResumedEvent();
      if (!owner.destroyed) {
        owner.getPlaybackController().update();
        if (owner.active && StatusPlaybackUtils.isSameStatus(owner.message, status)) {
          owner.progressView.restart();
          owner.start();
          // start() then pause() leaves the item reset to the beginning while still matching a
          // paused host.
          if (owner.listener.getPlaybackHost().isPaused()) {
            owner.pause();
          }
        }
      }
    }
  }
}
