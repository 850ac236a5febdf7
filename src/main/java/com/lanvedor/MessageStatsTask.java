/*
 * Logs one MessageStatsEvent for each collected MessageStats, with the time fields rounded to
 * whole seconds, and is meant to run as a background Runnable.
 */
package com.lanvedor;

import com.lanvedor.fieldstats.events.MessageStatsEvent;

import java.util.List;

public final class MessageStatsTask implements Runnable
{
  private final FieldStatsReporter session;
  private final List stats;
  
  public MessageStatsTask(FieldStatsReporter session, List stats)
  {
    this.session = session;
    this.stats = stats;
  }
  
  @Override
  public final void run()
  {
    FieldStatsReporter session = this.session;
    // The raw list is read as MessageStats, so any other element type fails with a
    // ClassCastException in the loop.
    List<FieldStatsReporter.MessageStats> stats = this.stats;
    
    for (FieldStatsReporter.MessageStats messageStats : stats) {
      MessageStatsEvent statsEvent = new MessageStatsEvent();
      statsEvent.startTime = messageStats.startTime;
      statsEvent.state = messageStats.state;
      statsEvent.messageCount = (long) messageStats.messageCount;
      statsEvent.score = messageStats.score;
      statsEvent.rank = messageStats.rank;
      // Rounds to the nearest second in milliseconds: 1499 gives 1000 and 1500 gives 2000.
      statsEvent.firstSeen = (Math.round(messageStats.firstSeen / 1000.0D) * 1000L);
      // Values under 1000 pass unrounded, so for example 400 stays 400 instead of becoming 0.
      statsEvent.lastSeen = (messageStats.lastSeen < 1000L ? messageStats.lastSeen : Math.round(messageStats.lastSeen / 1000.0D) * 1000L);
      statsEvent.lastUpdate = (Math.round(messageStats.lastUpdate / 1000.0D) * 1000L);
      statsEvent.actionCount = (long) messageStats.actionCount;
      statsEvent.viewCount = (long) messageStats.viewCount;
      statsEvent.isRead = messageStats.isRead;
      
      int sizeCategory = session.mediaCacheManager.categoryFor(messageStats.totalBytes);
      // The size category is set only when positive; otherwise the event keeps its default.
      if (sizeCategory > 0) {
        statsEvent.sizeCategory = (long) sizeCategory;
      }
      session.fieldStatsLogger.logEvent(statsEvent);
    }
  }
}
