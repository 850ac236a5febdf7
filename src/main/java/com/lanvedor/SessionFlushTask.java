/*
 * Scores every chat in a finished ReportSession and queues the results to the ranking manager's
 * executor. It first copies the ten scoring settings into one ScoringConfig, then scores each chat
 * with a positive totalCount. Each such chat goes into the ReportState's failed or retry sets or
 * into the outgoing lists. Finally it submits three tasks with the lists and the start time.
 */
package com.lanvedor;

import android.util.Pair;

import com.lanvedor.ads.BatchUpdateTask;
import com.lanvedor.ads.UpdateDecayTask;
import com.lanvedor.ads.UpdateScoresTask;
import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SessionFlushTask implements Runnable
{
  private final FieldStatsReporter session;
  private final FieldStatsReporter.ReportSession sessionData;
  private final FieldStatsReporter.ReportState reportState;
  private final long startTime;
  
  public SessionFlushTask(FieldStatsReporter session, FieldStatsReporter.ReportSession sessionData, FieldStatsReporter.ReportState reportState, long startTime)
  {
    this.session = session;
    this.sessionData = sessionData;
    this.reportState = reportState;
    this.startTime = startTime;
  }
  
  @Override
  public final void run()
  {
    FieldStatsReporter session = this.session;
    FieldStatsReporter.ReportSession sessionData = this.sessionData;
    FieldStatsReporter.ReportState reportState = this.reportState;
    long startTime = this.startTime;
    
    ScoringConfig settings;
    // All ten settings are read under the AppProps class lock, so they form one consistent set
    // with respect to other code holding that lock.
    synchronized (AppProps.class) {
      settings = new ScoringConfig(AppProps.scoreTimeOffset, AppProps.scoreDurationExponent, AppProps.scoreTimeExponent, AppProps.scoreConsumeExponent, AppProps.scoreSkipFactor, AppProps.scoreViewExponent, AppProps.scoreViewedChatMultiplier, AppProps.scoreSpecialTypeMultiplier, AppProps.scoreRankOneMultiplier, AppProps.scoreRankThreeMultiplier);
    }
    
    List validJids = new ArrayList();
    List scoreJids = new ArrayList();
    List decayScores = new ArrayList();
    
    for (Map.Entry<Jid, FieldStatsReporter.ChatStats> entry : sessionData.statsByJid.entrySet()) {
      Jid jid = entry.getKey();
      FieldStatsReporter.ChatStats chatStats = entry.getValue();
      
      // Chats with totalCount 0 are skipped entirely and end up in no set or list.
      if (chatStats.totalCount > 0) {
        FieldStatsReporter.ChatStats.ScoreResult result = chatStats.computeScore(settings);
        // No data means no read message had a nonzero lastSeen.
        if (!result.hasData) {
          reportState.addFailedJid(jid);
        } else {
          // trackJid writes to the reporter's current session, not to the reportState passed to
          // this task.
          session.trackJid(jid);
          if (result.isValid) {
            // A valid result clears an earlier retry mark for the same jid.
            reportState.retryJids.remove(jid);
            validJids.add(jid);
            
            // Only positive values are passed on, as (jid, Double) pairs.
            if (result.value > 0.0D) {
              scoreJids.add(new Pair(jid, Double.valueOf(result.value)));
            }
            if (result.ratio > 0.0D) {
              decayScores.add(new Pair(jid, Double.valueOf(result.ratio)));
            }
          } else {
            reportState.addRetryJid(jid);
          }
        }
      }
    }
    // The three tasks are queued in this order: valid jids to UpdateScoresTask, value pairs to
    // UpdateDecayTask and ratio pairs to BatchUpdateTask.
    session.adManager.executor.execute(new UpdateScoresTask(session.adManager, validJids, startTime));
    session.adManager.executor.execute(new UpdateDecayTask(session.adManager, scoreJids, startTime));
    session.adManager.executor.execute(new BatchUpdateTask(session.adManager, decayScores, startTime));
  }
}
