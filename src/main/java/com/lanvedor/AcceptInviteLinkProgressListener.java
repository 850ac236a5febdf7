/*
 * Feeds protocol count updates into a JoinTask by writing each reported value straight into its
 * count field.
 */
package com.lanvedor;

import com.lanvedor.protocol.ProtocolCountListener;

final class AcceptInviteLinkProgressListener implements ProtocolCountListener {
    private final AcceptInviteLinkActivity.JoinTask activity;

    AcceptInviteLinkProgressListener(AcceptInviteLinkActivity.JoinTask activity) {
        this.activity = activity;
    }

    @Override // com.lanvedor.protocol.ProtocolCountListener
    public final void onCount(int i) {
        // Each call overwrites the previous value, so the task only ever holds the latest count.
        this.activity.count = i;
    }
}
