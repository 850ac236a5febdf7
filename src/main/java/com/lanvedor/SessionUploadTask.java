/*
 * Sorts a session's pending jids into retried and fresh lists, drops failed ones, and queues three
 * ranking tasks with the start time.
 */
package com.lanvedor;

import com.lanvedor.ads.UpdateAllScoresTask;
import com.lanvedor.ads.UpdateFreshScoresTask;
import com.lanvedor.ads.UpdateRetriedScoresTask;
import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.List;

final class SessionUploadTask implements Runnable
{
  private final FieldStatsReporter session;
  private final FieldStatsReporter.ReportState reportState;
  private final long startTime;
  
  SessionUploadTask(FieldStatsReporter session, FieldStatsReporter.ReportState reportState, long startTime)
  {
    this.session = session;
    this.reportState = reportState;
    this.startTime = startTime;
  }
  
  @Override
  public final void run()
  {
    FieldStatsReporter session = this.session;
    FieldStatsReporter.ReportState reportState = this.reportState;
    long startTime = this.startTime;
    
    List<Jid> retryJids = new ArrayList();
    List<Jid> freshJids = new ArrayList();
    
    // For example, pending {A,B,C} with failed {B} and retry {C} gives retry [C] and fresh [A].
    // HashSet iteration leaves the list order unspecified.
    for (Jid jid : reportState.pendingJids) {
      if (!reportState.failedJids.contains(jid))
      {
        if (reportState.retryJids.contains(jid)) {
          retryJids.add(jid);
        }
        else
        {
          freshJids.add(jid);
        }
      }
    }
    // The pending set itself is passed, failed jids included, not a filtered copy.
    session.adManager.executor.execute(new UpdateAllScoresTask(session.adManager, reportState.pendingJids, startTime));
    session.adManager.executor.execute(new UpdateRetriedScoresTask(session.adManager, retryJids, startTime));
    session.adManager.executor.execute(new UpdateFreshScoresTask(session.adManager, freshJids, startTime));
  }
}
