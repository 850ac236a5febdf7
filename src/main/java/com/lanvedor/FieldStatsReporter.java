/*
 * Collects usage statistics for the chat list, its tabs, message actions, media and status views,
 * and logs them as events through FieldStatsLogger. One lazily created shared instance holds the
 * current ReportState in session and the scoring data of the current ReportSession in
 * reportSession. startSession builds a ReportSession only while a ReportState exists, reusing its
 * start time. The report methods stamp every event with getSessionId, and some also bump counters
 * in the session. Per-chat ChatStats and per-message MessageStats collect in
 * reportSession.statsByJid, and ChatStats.computeScore reduces them to a ScoreResult.
 */
package com.lanvedor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvedor.ads.RankingManager;
import com.lanvedor.core.Clock;
import com.lanvedor.data.ChatInfo;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.fieldstats.events.MediaEvent;
import com.lanvedor.fieldstats.events.MessageActionEvent;
import com.lanvedor.fieldstats.events.MessageSummaryEvent;
import com.lanvedor.fieldstats.events.TabOpenEvent;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.ChatCache;
import com.lanvedor.util.Checks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FieldStatsReporter
{
  /**
   * Shared by ReportState and ReportSession, so each of them gets a random 64-bit id rather than a
   * sequential one.
   */
  public static final Random random = new Random();
  /**
   * volatile is needed for the double-checked locking in getInstance, so other threads never see a
   * reference to a half-built instance.
   */
  private static volatile FieldStatsReporter instance;
  public final Clock core;
  public final BackgroundExecutor executor;
  private final AppProps settings;
  public final FieldStatsLogger fieldStatsLogger;
  
  private final JidFactory experiments;
  final RankingManager adManager;
  final MediaCache mediaCacheManager;
  public final ChatCache chatCache;
  public ReportSession reportSession;
  public ReportState session;
  
  private FieldStatsReporter(Clock core, BackgroundExecutor executor, JidFactory jidFactory, FieldStatsLogger fieldStatsLogger, AppProps appProps, RankingManager adManager, MediaCache mediaCacheManager)
  {
    this.core = core;
    this.executor = executor;
    experiments = jidFactory;
    this.fieldStatsLogger = fieldStatsLogger;
    settings = appProps;
    this.adManager = adManager;
    this.mediaCacheManager = mediaCacheManager;
    // The chat cache is built here on the same executor rather than passed in like the other
    // collaborators.
    chatCache = new ChatCache(executor);
  }
  
  public static FieldStatsReporter getInstance()
  {
    // The first check skips the lock once the instance exists; the second, inside the lock, makes
    // sure two threads that both saw null still create only one instance.
    if (instance == null) {
      synchronized (FieldStatsReporter.class) {
        if (instance == null) {
          instance = new FieldStatsReporter(Clock.getInstance(), BackgroundExecutor.getInstance(), JidFactory.getInstance(), FieldStatsLogger.getInstance(), AppProps.getInstance(), RankingManager.getInstance(), MediaCache.getInstance());
        }
      }
    }
    return instance;
  }
  
  /**
   * State of one chat-list session: a fixed random id and start time, a message counter, flags,
   * and sets of jids that the upload task later sorts into fresh, retried and failed.
   */
  public static final class ReportState {
    final long sessionId = FieldStatsReporter.random.nextLong();
    /**
     * Monotonic time since boot in milliseconds; startSession passes it on as the ReportSession
     * start time.
     */
    final long startedAt = SystemClock.elapsedRealtime();
    
    public int selectedTab;
    
    int messageCount;
    final Set<Jid> sentJids = new HashSet<>();
    
    /**
     * Filled by trackJid; SessionUploadTask splits this set into retry and fresh lists.
     */
    public final Set<Jid> pendingJids = new HashSet<>();
    /**
     * Jids whose chat scored with no usable data; SessionUploadTask leaves them out of both lists.
     */
    final Set<Jid> failedJids = new HashSet<>();
    /**
     * Jids whose chat had data but no valid score; SessionFlushTask removes a jid again once it
     * later scores as valid.
     */
    final Set<Jid> retryJids = new HashSet<>();
    
    boolean isActive;
    boolean isFinished;
    boolean hasSessionChanged;
    /**
     * Set by reportTabOpen; after that isSessionActive returns false, which blocks a second tab
     * report in the same session.
     */
    boolean tabReported;
    boolean wasInterrupted;
    
    ReportState() {}
    
    void addRetryJid(Jid jid) {
      retryJids.add(jid);
    }
    
    /**
     * Being a set, sentJids keeps a jid once even if it appears in several chats.
     */
    void addSentJids(List<ChatInfo> chats) {
      for (ChatInfo chat : chats) {
        sentJids.add(chat.getJid());
      }
    }
    
    void addFailedJid(Jid jid) {
      failedJids.add(jid);
    }
  }
  
  /**
   * Scoring context for one session: the three chat lists it started with (kept by reference, not
   * copied) and the per-jid stats gathered while it runs.
   */
  public static final class ReportSession
  {
    public Jid currentJid;
    public final long sessionId;
    public final long startTime;
    public final List<ChatInfo> recentMessages;
    public final List<ChatInfo> sentMessages;
    public final List<ChatInfo> failedMessages;
    public final Map<Jid, ChatStats> statsByJid;
    public final JidFactory abPrefs;
    
    ReportSession(long startTime, List<ChatInfo> recentMessages, List<ChatInfo> sentMessages, List<ChatInfo> failedMessages)
    {
      abPrefs = JidFactory.getInstance();
      
      // Draws its own id, separate from the ReportState id that events carry.
      sessionId = FieldStatsReporter.random.nextLong();
      this.startTime = startTime;
      this.recentMessages = recentMessages;
      this.sentMessages = sentMessages;
      this.failedMessages = failedMessages;
      
      statsByJid = new HashMap<>();
    }
    
    /**
     * Linear scan that returns the position of the first chat with this jid, or -1. Calling
     * jid.equals means a null jid throws a NullPointerException.
     */
    public static int indexOfJid(Jid jid, List<ChatInfo> messages) {
      int i = 0;
      for (ChatInfo msg : messages) {
        if (jid.equals(msg.getJid())) {
          return i;
        }
        i++;
      }
      return -1;
    }
    
    public static Jid jidFromMessage(ProtocolMessage msg) {
      // Every outgoing message maps to the one ME jid, so all sent messages share a single
      // statsByJid key.
      return msg.key.fromMe ? JidFactory.ME : msg.key.remoteJid;
    }
    
    /**
     * The order of checks decides ties: a group returns 4 even if it is in sentMessages, and a jid
     * in both sent and failed returns 2. Any other jid returns 1.
     */
    public final int classifyJid(Jid jid) {
      if (jid.isGroup()) {
        return 4;
      }
      if (indexOfJid(jid, sentMessages) >= 0) {
        return 2;
      }
      if (indexOfJid(jid, failedMessages) >= 0) {
        return 3;
      }
      return 1;
    }
    
    /**
     * Returns the previousCount of the first match, searching the recent, sent and failed lists in
     * that order. A jid found nowhere gives 0, the same as a real count of 0.
     */
    public final int getLastCount(Jid jid) {
      for (ChatInfo msg : recentMessages) {
        if (jid.equals(msg.getJid())) {
          return msg.previousCount;
        }
      }
      for (ChatInfo msg : sentMessages) {
        if (jid.equals(msg.getJid())) {
          return msg.previousCount;
        }
      }
      for (ChatInfo msg : failedMessages) {
        if (jid.equals(msg.getJid())) {
          return msg.previousCount;
        }
      }
      return 0;
    }
  }
  
  public static int mapTabType(int tab)
  {
    // Tab 0 gives 1 and tab 1 gives 2; every other value, negative ones included, gives 3.
    switch (tab) {
    case 0: 
      return 1;
    case 1: 
      return 2;
    }
    return 3;
  }
  
  public final void reportTabOpen(int tab)
  {
    // isSessionActive is false both with no session and after a tab was already reported, so the
    // check rejects both cases.
    Checks.checkState(isSessionActive(), "Report tab open only once per session");
    TabOpenEvent tabEvent = new TabOpenEvent();
    tabEvent.sessionId = getSessionId();
    // The raw tab index is logged here; mapTabType is not applied.
    tabEvent.tabIndex = (long) tab;
    fieldStatsLogger.logEvent(tabEvent);
    
    if (session != null) {
      session.tabReported = true;
    }
  }
  
  public final void reportMessageAction(ProtocolMessage msg, int action)
  {
    MessageActionEvent actionEvent = new MessageActionEvent();
    actionEvent.sessionId = getSessionId();
    actionEvent.action = action;
    fieldStatsLogger.logEvent(actionEvent);
    
    // Every action is logged, but only action 1 counts toward the session total and the message's
    // actionCount.
    if (action == 1) {
      if (session != null) {
        session.messageCount += 1;
      }
      if (reportSession != null) {
        // The nested null checks mean nothing is counted unless both the chat and this message key
        // are already tracked.
        ChatStats chatStats = reportSession.statsByJid.get(ReportSession.jidFromMessage(msg));
        if (chatStats != null) {
          MessageStats msgStats = chatStats.messageStats.get(msg.key);
          if (msgStats != null) {
            msgStats.actionCount += 1;
          }
        }
      }
    }
  }
  
  public final void reportMediaEvent(ProtocolMessage msg, int result, int type)
  {
    MediaEvent mediaEvent = new MediaEvent();
    mediaEvent.sessionId = getSessionId();
    mediaEvent.mediaType = MediaTypes.fromMessage(msg);
    mediaEvent.result = (long) result;
    
    int mediaOrigin;
    // Origin 3 stays 3, 4 becomes 1, 5 becomes 2, and any other origin becomes 4.
    switch (msg.origin) {
    case 3: 
      mediaOrigin = 3;
      break;
    case 4: 
      mediaOrigin = 1;
      break;
    case 5: 
      mediaOrigin = 2;
      break;
    default: 
      mediaOrigin = 4;
      break;
    }
    mediaEvent.mediaOrigin = mediaOrigin;
    mediaEvent.actionType = type;
    fieldStatsLogger.logEvent(mediaEvent);
  }
  
  /**
   * Does nothing without a session; the set ignores a repeated jid.
   */
  public final void trackJid(Jid jid) {
    if (session != null) {
      session.pendingJids.add(jid);
    }
  }
  
  /**
   * Only chats with a non-empty label count. For example, labelled chats with counts 5 (previously
   * 3) and 2 (previously 2) give chatCount 2, changedChatCount 1, totalCount 7 and deltaCount 2.
   * deltaCount goes negative when counts drop.
   */
  public final void reportMessages(List<ChatInfo> messages) {
    MessageSummaryEvent summary = new MessageSummaryEvent();
    summary.chatCount = 0L;
    summary.changedChatCount = 0L;
    summary.totalCount = 0L;
    summary.deltaCount = 0L;
    
    for (ChatInfo message : messages) {
      if (!TextUtils.isEmpty(message.label)) {
        summary.chatCount += 1L;
        if (message.currentCount != message.previousCount) {
          summary.changedChatCount += 1L;
        }
        summary.totalCount += message.currentCount;
        summary.deltaCount += (message.currentCount - message.previousCount);
      }
    }
    fieldStatsLogger.logEvent(summary);
  }
  
  /**
   * Does nothing without a ReportState. Otherwise it replaces any earlier reportSession, which
   * throws away that session's statsByJid.
   */
  public final void startSession(List<ChatInfo> recentMessages, List<ChatInfo> sentMessages, List<ChatInfo> failedMessages, boolean sessionInterrupted)
  {
    if (session != null) {
      if (!sessionInterrupted) {
        session.hasSessionChanged = true;
      }
      reportSession = new ReportSession(session.startedAt, recentMessages, sentMessages, failedMessages);
    }
  }
  
  public final boolean isSessionActive() {
    return (session != null) && (!session.tabReported);
  }
  
  /**
   * Events logged outside a session carry 0.
   */
  final long getSessionId() {
    return session == null ? 0L : session.sessionId;
  }
  
  /**
   * Only sets the flags: the ReportState stays in place, so getSessionId still returns its id.
   */
  public final void markSessionFinished() {
    if (session != null) {
      session.isActive = false;
      session.isFinished = true;
    }
  }
  
  public static final class ChatStats { public int chatType;
    public int sentCount;
    public int viewedCount;
    public int unreadCount;
    public int totalCount;
    public long firstTime;
    public long lastTime;
    /**
     * Keyed by message key; reportMessageAction increments entries here and computeScore reads
     * them.
     */
    public final Map<ProtocolMessage.MessageKey, FieldStatsReporter.MessageStats> messageStats;
    
    private ChatStats()
    {
      messageStats = new HashMap<>();
    }
    
    // The byte parameter only tells this constructor apart from the private one.
    public ChatStats(byte unused)
    {
      this();
    }

    // Combines the per-message scores of read messages into one score for the chat.
    final ScoreResult computeScore(ScoringConfig config)
    {
      // Only read messages count. A read message with lastSeen 0 adds no score and turns off the
      // skip term below. With timeOffset 0 and both exponents 1, lastSeen 500 and lastUpdate 999
      // give 500/(1000-1) ≈ 0.5005, capped at 1. That value is then scaled by
      // viewCount^viewExponent and by the rank 1 or rank 3 multiplier.
      ScoreResult score = new ScoreResult((byte) 0);
      double totalScore = 0.0D;
      int readCount = 0;
      int consumeCount = 0;
      int skipMetric = 0;
      for (MessageStats msg : messageStats.values()) {
        if (msg.isRead) {
          if (msg.lastSeen != 0L) {
            score.hasData = true;
            double scoreTotal = 0.0D;
            if (msg.lastSeen >= config.timeOffset) {
              scoreTotal = Math.min(Math.pow(((double) msg.lastSeen - config.timeOffset) / (Math.pow((double) msg.lastUpdate + 1.0D, config.durationExponent) - 1.0D - config.timeOffset), config.timeExponent), 1.0D);
            }
            if (msg.viewCount > 0) {
              scoreTotal *= Math.pow(msg.viewCount, config.viewExponent);
            }
            if (msg.rank.intValue() == 1) {
              scoreTotal *= config.rankOneMultiplier;
            } else if (msg.rank.intValue() == 3) {
              scoreTotal *= config.rankThreeMultiplier;
            }
            totalScore += scoreTotal;
            if (scoreTotal > 0.0D) {
              readCount++;
            }
          } else {
            skipMetric = 1;
          }
          if (msg.actionCount > 0) {
            consumeCount++;
          }
        }
      }
      // A chat with no positive message score and no acted-on message is valid only if chatType is
      // 1. When it is invalid, the result returns early with value and ratio still 0, although
      // hasData may already be true.
      if ((readCount > 0) || (consumeCount > 0) || (chatType == 1)) {
        score.isValid = true;
      } else {
        score.isValid = false;
        return score;
      }
      if (readCount > 0) {
        int skippedCount = totalCount - readCount;
        // The divisor is readCount plus max(ln(skipFactor × skippedCount), 0). For example,
        // totalScore 1.5, readCount 2, totalCount 10 and skipFactor 1 give ln 8 ≈ 2.079 and an
        // average of 1.5 / 4.079 ≈ 0.368. A skippedCount of 0 gives ln 0 = -∞, which the max turns
        // into 0.
        double averageScore = totalScore / (readCount + (skipMetric != 0 ? 0.0D : Math.max(Math.log(config.skipFactor * skippedCount), 0.0D)));
        if ((chatType == 1) && (viewedCount != 0)) {
          averageScore *= config.viewedChatMultiplier;
        } else if (chatType == 6) {
          averageScore *= config.specialTypeMultiplier;
        }
        score.count = skippedCount;
        score.value = averageScore;
      }
      // The ratio is computed even when readCount is 0, with value and count left at 0. Zero
      // acted-on messages give 0 for any positive exponent.
      score.ratio = Math.pow(consumeCount, config.consumeExponent);
      return score;
    }
    
    /**
     * SessionFlushTask reads hasData, isValid, value and ratio to decide where each jid goes.
     */
    static final class ScoreResult {
      boolean isValid;
      boolean hasData;
      double value;
      double ratio;
      int count;
      
      private ScoreResult() {}
      
      ScoreResult(byte unused) {
        this();
      }
    }
  }
  
  /**
   * Per-message counters that MessageStatsTask copies into MessageStatsEvent; actionCount is
   * bumped by reportMessageAction.
   */
  public static final class MessageStats {
    public long startTime;
    public int state;
    public int messageCount;
    public int score;
    public Integer rank;
    public long firstSeen;
    public long lastSeen;
    public long lastUpdate;
    public int actionCount;
    public int viewCount;
    public boolean isRead;
    public long totalBytes;
    
    private MessageStats() {}
    
    // The byte parameter only tells this constructor apart from the private one.
    public MessageStats(byte unused) {
      this();
    }
  }

  /** The status viewing session that the status list opens, or null outside one. */
  public ViewSession viewSession;
  /** The counts of the status views since the last summary was sent, or null. */
  public Summary summary;

  /** One visit to the statuses: the status list's sections as they stood, and what was viewed. */
  public static final class ViewSession {
    public long sessionId;
    public int entryPoint;
    public final java.util.List<com.lanvedor.jid.Jid> recentJids = new java.util.ArrayList<>();
    public final java.util.List<com.lanvedor.jid.Jid> seenJids = new java.util.ArrayList<>();
    public final java.util.List<com.lanvedor.jid.Jid> mutedJids = new java.util.ArrayList<>();
    /**
     * Authors missing from this map count as having 0 statuses in countOf.
     */
    public final java.util.Map<com.lanvedor.jid.Jid, Integer> statusCounts = new java.util.HashMap<>();
    /**
     * Keyed by author jid.
     */
    public final java.util.Map<com.lanvedor.jid.Jid, RowStats> rowStats = new java.util.HashMap<>();
    public com.lanvedor.jid.Jid lastJid;

    /** The author of a status: the poster, not the status chat. */
    public static com.lanvedor.jid.Jid getAuthorJid(com.lanvedor.protocol.ProtocolMessage message) {
      return message.getRemoteJid();
    }

    public static int indexIn(com.lanvedor.jid.Jid jid, java.util.List<com.lanvedor.jid.Jid> jids) {
      // Same result as jids.indexOf, -1 when absent.
      return jids.contains(jid) ? jids.indexOf(jid) : -1;
    }

    /** The author's row in the status list, counted over its sections in order. */
    public int positionOf(com.lanvedor.jid.Jid jid) {
      // A jid listed in several sections gets its earliest position. For example, with 3 recent
      // and 2 seen authors, seen index 1 gives 4 and muted index 0 gives 5.
      int index = recentJids.indexOf(jid);
      if (index >= 0) {
        return index;
      }
      index = seenJids.indexOf(jid);
      if (index >= 0) {
        return recentJids.size() + index;
      }
      index = mutedJids.indexOf(jid);
      return index >= 0 ? recentJids.size() + seenJids.size() + index : -1;
    }

    public int countOf(com.lanvedor.jid.Jid jid) {
      Integer count = statusCounts.get(jid);
      return count == null ? 0 : count;
    }
  }

  /** What one author's row saw in a session. */
  public static final class RowStats {
    public long sessionId;
    public int entryPoint, section, position, chatType, visitCount, statusCount;
    public final java.util.Map<com.lanvedor.protocol.ProtocolMessage.MessageKey, ItemStats> itemStats = new java.util.HashMap<>();

    /**
     * The kind argument is ignored.
     */
    public RowStats(byte kind) {
    }
  }

  /** What one status saw in a session. */
  public static final class ItemStats {
    public long sessionId;
    public int section, position, messageType, viewCount, interactionCount, origin, exitState;
    public long playbackPosition, secondaryElapsed, primaryElapsed;
    public boolean read;

    /**
     * The kind argument is ignored.
     */
    public ItemStats(byte kind) {
    }
  }

  /** Status views since the last summary. */
  public static final class Summary {
    public int viewCount;
    /**
     * Being a set, it holds each author once however many of their statuses were read.
     */
    public final java.util.Set<com.lanvedor.jid.Jid> readAuthorJids = new java.util.HashSet<>();
  }
}
