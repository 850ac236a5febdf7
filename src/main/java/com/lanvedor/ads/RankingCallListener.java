/*
 * Empties the manager's pending jid set on every call state change, whatever the new state is.
 */
package com.lanvedor.ads;

import com.lanvedor.CallStateNotifier;
import com.lanvedor.voipcalling.CallInfo;

public final class RankingCallListener extends CallStateNotifier.Listener {
    final RankingManager rankingManager;

    public RankingCallListener(final RankingManager rankingManager) {
        super();
        this.rankingManager = rankingManager;
    }
    
    @Override
    public final void onCallStateChanged(final CallInfo callInfo) {
        // The clear is queued on the manager's executor instead of running on the notifier's
        // thread, so it runs in order with other work queued there.
        this.rankingManager.executor.execute(this.rankingManager.pendingJids::clear);
    }
}
