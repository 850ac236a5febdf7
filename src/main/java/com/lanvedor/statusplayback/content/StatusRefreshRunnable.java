/*
 * Applies a status change posted by StatusContentView's receiptListener. Media statuses get their
 * upload UI refreshed, while special-media text is reactivated and, when action is 3, refreshed
 * and restarted. Both paths may then reload viewers.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.protocol.MessageStatus;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.statusplayback.StatusPlaybackUtils;

final class StatusRefreshRunnable implements Runnable {
  private final StatusContentView owner;
  private final int action;
  private final ProtocolMessage status;

  StatusRefreshRunnable(StatusContentView owner, int action, ProtocolMessage status) {
    this.owner = owner;
    this.action = action;
    this.status = status;
  }

  @Override
  public final void run() {
    if (!owner.isSpecialMedia) {
      StatusContentView.refreshUploadState(owner);
    } else {
      owner.onActivating();
      // The restart happens only if the view still exists, is active and shows the same status. A
      // host that is already paused gets start() followed at once by pause().
      if (3 == action) {
        owner.handleResumedEvent();
        if (!owner.destroyed) {
          owner.getPlaybackController().update();
          if (owner.active && StatusPlaybackUtils.isSameStatus(owner.message, status)) {
            owner.progressView.restart();
            owner.start();
            if (owner.listener.getPlaybackHost().isPaused()) {
              owner.pause();
            }
          }
        }
      }
    }
    // Runs for both branches, and only when MessageStatus.compare ranks the new status above 4.
    if (MessageStatus.compare(status.status, 4) > 0) {
      owner.loadViewers();
    }
  }
}
