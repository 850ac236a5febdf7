/*
 * Keeps ranking scores for contacts and groups, built from per-event counters that each hold four
 * decayed values (decay1, decay7, decay28, decay84). Events arrive through recordEvent and
 * updateDecay. These decay the stored row to the event time, add the new amount and write it to
 * the ranking table, and recordEventAt also folds the amount into a per-type normalization row.
 * computeScore turns a jid's counters, the normalization rows and activity in small shared groups
 * into one number. refreshScores and computeScores run it over many jids, and sendScoresIfChanged
 * uploads the result when the ordering moves. Store writes happen while holding the instance
 * monitor and the store lock.
 */
package com.lanvedor.ads;

import android.content.ContentValues;
import android.text.format.DateUtils;

import com.lanvedor.AppProps;
import com.lanvedor.CallStateNotifier;
import com.lanvedor.ChatCallbacks;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.GroupManager.GroupParticipants;
import com.lanvedor.GroupManager;
import com.lanvedor.RankingConfig;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.data.MessageNotifier;
import com.lanvedor.data.MessageStore;
import com.lanvedor.experiments.ExperimentManager;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.fieldstats.events.RankingComputeEvent;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.perf.PerfTimer;
import com.lanvedor.perf.SamplingConfig;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.BackgroundExecutor;
import com.lanvedor.util.SerialExecutor;

import app.common.util.helpers.StorageFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RankingManager {

  /**
   * Sorts entries by score, lowest first. Because Collections.sort is stable, entries with equal
   * scores keep their incoming order.
   */
  static final Comparator<Map.Entry<Jid, Double>> ENTRY_VALUE_COMPARATOR =
      (x, y) -> Double.compare(x.getValue(), y.getValue());

  /**
   * Volatile so that the unlocked first check in getInstance sees a fully constructed manager.
   */
  private volatile static RankingManager instance;
  /**
   * True until the first RefreshTask finishes. While it is true, scheduleRefresh queues a refresh
   * without checking staleness or the refreshing flag, and refreshScores logs the run as
   * initialRun.
   */
  public volatile boolean enabled;
  /**
   * Set when a RefreshTask is queued and cleared at the end of its run. It blocks a second queue
   * only on the path where enabled is false.
   */
  boolean refreshing;
  /**
   * Time of the last upload made by sendScoresIfChanged. Uploads are spaced at least five minutes
   * apart.
   */
  public long lastRefreshTime;

  private RankingManager(Clock clock, ChatCallbacks chatCallbacks, ChatMediaHelper chatMediaHelper, BackgroundExecutor backgroundExecutor, ChatInfoCache chatInfoCache, JidFactory jidFactory, FieldStatsLogger fieldStatsLogger, ExperimentManager experimentManager, AppProps appProps, ChatStore3 chatStore3, CallStateNotifier callStateNotifier, MessageTransport messagingClient, MessageStore messageStore, MessageNotifier messageNotifier, RankingStore rankingStore, AppPreferences appPreferences, RankingObservers rankingObservers, GroupManager participantsManager) {
    this.enabled = true;
    this.lastUpdate = new AtomicLong();
    this.clock = clock;
    this.threadPool = chatCallbacks;
    this.jidStore = chatMediaHelper;
    this.executor = new SerialExecutor(backgroundExecutor);
    this.contactStore = chatInfoCache;
    this.rankingSettings = jidFactory;
    this.fieldStats = fieldStatsLogger;
    this.pendingJids = new HashSet();
    this.scores = new ConcurrentHashMap<>();
    this.lastScores = new HashMap();
    this.experiments = experimentManager;
    this.settings = appProps;
    this.chatStore = chatStore3;
    this.callListener = callStateNotifier;
    this.listener = messagingClient;
    this.messageStore = messageStore;
    this.statusStore = messageNotifier;
    this.rankingDb = rankingStore;
    this.prefs = appPreferences;
    this.statusListener = rankingObservers;
    this.participantsManager = participantsManager;
    // Incoming messages, call state changes and dispatched metrics feed the scores.
    messageNotifier.register(new RankingMessageObserver(this));
    callStateNotifier.register(new RankingCallListener(this));
    RankingDispatcher.INSTANCE.register(new RankingMetricListener(this));
  }

  /**
   * Recomputes one jid's score at the current time and stores it in scores. Related group activity
   * is gathered only for this jid, so the value equals what refreshScores would store for it at
   * the same moment.
   */
  static double updateScore(RankingManager manager, Jid jid) {
    long now = manager.clock.currentTimeMillis();
    RankingConfig config = AppProps.getRankingConfig();
    double score = manager.computeScore(config, jid, now, manager.computeRelatedScores(config, Collections.singleton(jid), now));
    manager.scores.put(jid, score);
    return score;
  }

  /**
   * Combines two parts. The first is a direct part built from ratios between counters, weighted
   * per window by how saturated event 1's volume is, plus a recency bonus from event 0. The second
   * is the weight the direct part leaves unused, applied to the largest window of an affinity
   * built from normalized activity for events 6 to 11, shared group activity and freshness. Array
   * indexes 0 to 12 are read.
   */
  private double computeScore(RankingConfig config, Jid jid, long time, Map<Jid, DecayedValues> relatedScores) {
    RankingScore[] scores = this.rankingDb.getScores(jid);
    RankingScore score1 = scores[1];
    RankingScore score12 = scores[12];
    RankingScore score2 = scores[2];
    RankingScore score3 = scores[3];
    RankingScore score4 = scores[4];
    RankingScore score5 = scores[5];
    DecayedValues secondaryRatio;
    // Per window, the secondary ratio is (event5 × event5Weight + event4) / event3. It is zero
    // when event 3 has no row.
    if (score3 != null) {
      DecayedValues value3 = DecayedValues.ofScore(score3, time);
      DecayedValues value4 = DecayedValues.ofScore(score4, time);
      secondaryRatio = DecayedValues.dividedBy(DecayedValues.plus(DecayedValues.scaled(DecayedValues.ofScore(score5, time), config.event5Weight), value4), value3);
    } else {
      secondaryRatio = DecayedValues.zero();
    }
    DecayedValues value1 = DecayedValues.ofScore(score1, time);
    DecayedValues primaryRatio;
    // Per window, the primary ratio is (event12 + event2 × event2Weight) / event1. It is zero when
    // event 1 has no row.
    if (score1 != null) {
      primaryRatio = DecayedValues.dividedBy(DecayedValues.plus(DecayedValues.ofScore(score12, time), DecayedValues.scaled(DecayedValues.ofScore(score2, time), config.event2Weight)), value1);
    } else {
      primaryRatio = DecayedValues.zero();
    }
    // Per window, blended = −ratioWeight × primary + (1 − primary) × secondary. For example,
    // primary 0.2, secondary 0.5 and ratioWeight 1 give −0.2 + 0.8 × 0.5 = 0.2.
    DecayedValues blended = DecayedValues.plus(DecayedValues.scaled(new DecayedValues(-primaryRatio.decay1, -primaryRatio.decay7, -primaryRatio.decay28, -primaryRatio.decay84), config.ratioWeight),
        DecayedValues.times(new DecayedValues(1.0d - primaryRatio.decay1, 1.0d - primaryRatio.decay7, 1.0d - primaryRatio.decay28, 1.0d - primaryRatio.decay84), secondaryRatio));
    if (score1 != null) {
      // The blend is passed through DecayedValues.decayed with the time elapsed since event 1's
      // row was last updated.
      blended = DecayedValues.decayed(blended, time - score1.lastUpdate);
    }
    RankingScore volumeScore = scores[1];
    DecayedValues thresholds = new DecayedValues(config.saturation1, config.saturation7, config.saturation28, config.saturation84);
    DecayedValues volume = DecayedValues.ofScore(volumeScore, time);
    // Per window, saturation = min(event1 volume / threshold, 1). For example, a decay7 volume of
    // 3 against a saturation7 of 6 gives 0.5.
    DecayedValues saturation = new DecayedValues(Math.min(volume.decay1 / thresholds.decay1, 1.0d), Math.min(volume.decay7 / thresholds.decay7, 1.0d),
        Math.min(volume.decay28 / thresholds.decay28, 1.0d), Math.min(volume.decay84 / thresholds.decay84, 1.0d));
    // Each longer window takes its share of what the shorter windows left over
    double weight1 = saturation.decay1;
    double rest1 = 1.0d - weight1;
    // With saturations 0.5, 0.5, 1, 1 the weights are 0.5, 0.25, 0.25, 0, which total 1 and leave
    // nothing for the affinity part. While each saturation lies in 0..1, the weights total at most
    // 1.
    double weight7 = rest1 * saturation.decay7;
    double rest7 = rest1 - weight7;
    double weight28 = rest7 * saturation.decay28;
    double weight84 = (rest7 - weight28) * saturation.decay84;
    DecayedValues weights = new DecayedValues(weight1, weight7, weight28, weight84);
    RankingScore score0 = scores[0];
    double freshness = 0.0d;
    double recencyBonus;
    if (score0 != null) {
      // The bonus scales with the total window weight, so a contact with little event 1 volume
      // gets a small bonus.
      double base = config.recencyWeight * weights.total();
      double hours = (time - score0.lastUpdate) / 3600000.0d;
      // The multiplier is 1 up to half an hour after event 0's last update, then exp(−√((h − 0.5)
      // / 0.5)) until 24 hours, then 0. At 2.5 hours, (2.0 / 0.5) = 4, √4 = 2, and exp(−2) ≈
      // 0.135.
      recencyBonus = base * (hours <= 0.5d ? 1.0d : hours < 24.0d ? Math.exp(-Math.pow((hours - 0.5d) / 0.5d, 0.5d)) : 0.0d);
    } else {
      recencyBonus = 0.0d;
    }
    double directScore = DecayedValues.times(weights, blended).total() + recencyBonus;
    RankingScore latestScore = scores[0];
    if (latestScore != null) {
      double freshnessWeight = config.freshnessWeight;
      // Freshness falls linearly from freshnessWeight to 0 over one day (8.64E7 ms) since event
      // 0's last update, clamped at both ends. Six hours gives 0.75 × freshnessWeight.
      freshness = (1.0d - Math.max(0.0d, Math.min(1.0d, (time - latestScore.lastUpdate) / 8.64E7d))) * freshnessWeight;
    }
    // Type 0 rows are the totals that recordEventAt keeps for non-group jids. Each counter is
    // paired with its row through DecayedValues.combined.
    StatusRankingAggregateMetric metric8 = this.rankingDb.getNormalization(0, 8);
    StatusRankingAggregateMetric metric7 = this.rankingDb.getNormalization(0, 7);
    StatusRankingAggregateMetric metric6 = this.rankingDb.getNormalization(0, 6);
    StatusRankingAggregateMetric metric11 = this.rankingDb.getNormalization(0, 11);
    StatusRankingAggregateMetric metric10 = this.rankingDb.getNormalization(0, 10);
    StatusRankingAggregateMetric metric9 = this.rankingDb.getNormalization(0, 9);
    RankingScore score8 = scores[8];
    RankingScore score7 = scores[7];
    RankingScore score6 = scores[6];
    DecayedValues combined = DecayedValues.combined(score8, metric8, time);
    DecayedValues combined2 = DecayedValues.combined(score7, metric7, time);
    DecayedValues combined3 = DecayedValues.combined(score6, metric6, time);
    // received = receivedWeight × (event7 × mediaWeight + event8 × extraWeight + event6).
    DecayedValues received = DecayedValues.scaled(DecayedValues.plus(DecayedValues.plus(DecayedValues.scaled(combined2, config.mediaWeight), DecayedValues.scaled(combined, config.extraWeight)), combined3), config.receivedWeight);
    RankingScore score11 = scores[11];
    RankingScore score10 = scores[10];
    RankingScore score9 = scores[9];
    DecayedValues combined4 = DecayedValues.combined(score11, metric11, time);
    DecayedValues combined5 = DecayedValues.combined(score10, metric10, time);
    DecayedValues combined6 = DecayedValues.combined(score9, metric9, time);
    // sent follows the same form using events 10, 11 and 9 and sentWeight.
    DecayedValues sent = DecayedValues.scaled(DecayedValues.plus(DecayedValues.plus(DecayedValues.scaled(combined5, config.mediaWeight), DecayedValues.scaled(combined4, config.extraWeight)), combined6), config.sentWeight);
    DecayedValues related = relatedScores.get(jid);
    // Zero when the jid shares no qualifying group, since computeRelatedScores leaves such jids
    // out of its map.
    DecayedValues relatedPart = related == null ? DecayedValues.zero() : DecayedValues.scaled(related, config.relatedWeight);
    // This is the weight share the direct part did not take. It falls to 0 once the saturations
    // fill every window.
    double remaining = 1.0d - weights.total();
    DecayedValues plus = DecayedValues.plus(DecayedValues.plus(received, sent), relatedPart);
    // Freshness is added to every window before the whole affinity is multiplied by affinityScale.
    DecayedValues affinity = DecayedValues.scaled(new DecayedValues(plus.decay1 + freshness, plus.decay7 + freshness, plus.decay28 + freshness, plus.decay84 + freshness), config.affinityScale);
    // Only the largest window counts. For example, directScore 0.3, weights totalling 0.6 and a
    // largest affinity of 0.5 give 0.3 + 0.4 × 0.5 = 0.5.
    return directScore + remaining * Math.max(affinity.decay1, Math.max(affinity.decay7, Math.max(affinity.decay28, affinity.decay84)));
  }

  public static RankingManager getInstance() {
    // The second null check inside the lock stops two threads that both saw null from each
    // building a manager.
    if (instance == null) {
      synchronized (RankingManager.class) {
        if (instance == null) {
          instance = new RankingManager(Clock.getInstance(), ChatCallbacks.getInstance(), ChatMediaHelper.getInstance(), BackgroundExecutor.getInstance(), ChatInfoCache.getInstance(), JidFactory.getInstance(), FieldStatsLogger.getInstance(), ExperimentManager.getInstance(), AppProps.getInstance(), ChatStore3.getInstance(), CallStateNotifier.INSTANCE, MessageTransport.getInstance(), MessageStore.getInstance(), MessageNotifier.INSTANCE, RankingStore.getInstance(), AppPreferences.getInstance(), RankingObservers.INSTANCE, GroupManager.getInstance());
        }
      }
    }
    return instance;
  }

  /**
   * Maps a message's type, origin and direction to an event number. Type 0, and type 2 with origin
   * 1, give 9 when sent by this device and 6 otherwise. Types 1, 3, 13, 20 and any other type 2
   * give 10 or 7. All other types give null and are not recorded. The first test must come first,
   * because type 2 also matches the second test.
   */
  static Integer getEventType(ProtocolMessage protocolMessage) {
    if (protocolMessage.type == 0 || (protocolMessage.type == 2 && protocolMessage.origin == 1)) {
      return protocolMessage.key.fromMe ? 9 : 6;
    }
    if (protocolMessage.type == 1 || protocolMessage.type == 2 || protocolMessage.type == 3 || protocolMessage.type == 13 || protocolMessage.type == 20) {
      return protocolMessage.key.fromMe ? 10 : 7;
    }
    return null;
  }

  /**
   * Scans every chat key for groups that are not excluded, are active, were touched within 90 days
   * (7776000000 ms) and contain this user among at most 50 participants. For each such group
   * sharing a member with the given set, the group's activity is added to each of those members.
   * Jids found in no such group are absent from the returned map.
   */
  private Map<Jid, DecayedValues> computeRelatedScores(RankingConfig config, Set<Jid> set, long time) {
    HashMap hashMap = new HashMap();
    StatusRankingAggregateMetric metric7 = this.rankingDb.getNormalization(1, 7);
    StatusRankingAggregateMetric metric6 = this.rankingDb.getNormalization(1, 6);
    StatusRankingAggregateMetric metric10 = this.rankingDb.getNormalization(1, 10);
    StatusRankingAggregateMetric metric9 = this.rankingDb.getNormalization(1, 9);
    Iterator<Jid> it = this.contactStore.getChatKeys().iterator();
    while (it.hasNext()) {
      Jid next = it.next();
      if (StorageFormatter.isGroupJid(next) && !StorageFormatter.isExcludedGroup(next) && this.contactStore.isActive(next) && time - this.contactStore.getTimestamp(next) <= 7776000000L) {
        GroupParticipants participants = this.participantsManager.get(next);
        if (participants.containsSelf(this.jidStore) && participants.size() <= 50) {
          Collection<Jid> members = participants.getJids();
          if (!Collections.disjoint(members, set)) {
            // Activity in larger groups counts for less
            double exp = Math.exp(Math.max(participants.size(), 10.0d) / 10.0d * -0.19999999999999996d);
            RankingScore[] scores = this.rankingDb.getScores(next);
            RankingScore score7 = scores[7];
            RankingScore score6 = scores[6];
            RankingScore score10 = scores[10];
            RankingScore score9 = scores[9];
            // Uses the type 1 (group) normalization rows and only events 6, 7, 9 and 10. The value
            // is receivedWeight × (event6 + event7 × mediaWeight) + sentWeight × (event9 + event10
            // × mediaWeight), times the size factor.
            DecayedValues groupActivity = DecayedValues.scaled(DecayedValues.plus(DecayedValues.scaled(DecayedValues.plus(DecayedValues.combined(score6, metric6, time), DecayedValues.scaled(DecayedValues.combined(score7, metric7, time), config.mediaWeight)), config.receivedWeight), DecayedValues.scaled(DecayedValues.plus(DecayedValues.combined(score9, metric9, time), DecayedValues.scaled(DecayedValues.combined(score10, metric10, time), config.mediaWeight)), config.sentWeight)), exp);
            for (Jid jid : set) {
              if (members.contains(jid)) {
                DecayedValues decayedValues = (DecayedValues) hashMap.get(jid);
                if (decayedValues == null) {
                  decayedValues = DecayedValues.zero();
                }
                // A member of several qualifying groups gets the sum of those groups' activity.
                hashMap.put(jid, DecayedValues.plus(decayedValues, groupActivity));
              }
            }
          }
        }
      }
    }
    return hashMap;
  }

  /**
   * Keeps one aggregate row per (type, event). The first call inserts a row with all four windows
   * set to rate. Later calls decay each window over the time since the stored update and add rate.
   * Does nothing when ranking is disabled.
   */
  private void updateNormalization(final int type, final int event, final double rate,
                                   final long time) {
    double value = rate;
    long timestamp = time;
    synchronized (this) {
      if (!AppProps.isRankingEnabled()) {
        return;
      }
      StatusRankingAggregateMetric existing = this.rankingDb.getNormalization(type, event);
      if (existing == null) {
        StatusRankingAggregateMetric statusRankingAggregateMetric = new StatusRankingAggregateMetric(type, event, timestamp, value, value, value, value);
        RankingStore store = this.rankingDb;
        store.lock.lock();
        try {
          ContentValues contentValues = new ContentValues();
          contentValues.put("type", Integer.valueOf(statusRankingAggregateMetric.type));
          contentValues.put("event", Integer.valueOf(statusRankingAggregateMetric.event));
          contentValues.put("last_update", Long.valueOf(statusRankingAggregateMetric.lastUpdate));
          contentValues.put("decay1", Double.valueOf(statusRankingAggregateMetric.decay1));
          contentValues.put("decay7", Double.valueOf(statusRankingAggregateMetric.decay7));
          contentValues.put("decay28", Double.valueOf(statusRankingAggregateMetric.decay28));
          contentValues.put("decay84", Double.valueOf(statusRankingAggregateMetric.decay84));
          store.databaseHelper.getWritableDatabase().insert("normalization", (String) null, contentValues);
          store.cache.lookup(statusRankingAggregateMetric);
        } finally {
          store.lock.unlock();
        }
      } else {
        double elapsed = (double) (timestamp - existing.lastUpdate);
        double decayValue = DecayedValues.decayValue(existing.decay1, elapsed, 1) + value;
        double decayValue2 = DecayedValues.decayValue(existing.decay7, elapsed, 7) + value;
        double decayValue3 = value + DecayedValues.decayValue(existing.decay28, elapsed, 28);
        StatusRankingAggregateMetric statusRankingAggregateMetric2 = new StatusRankingAggregateMetric(type, event, timestamp, decayValue, decayValue2, decayValue3, DecayedValues.decayValue(existing.decay84, elapsed, 84) + value);
        // If any decayed window came out infinite or NaN, the row restarts from this rate alone
        // and the bad value is not written.
        StatusRankingAggregateMetric statusRankingAggregateMetric3 = isFinite(statusRankingAggregateMetric2.decay1) && isFinite(statusRankingAggregateMetric2.decay7) && isFinite(statusRankingAggregateMetric2.decay28) && isFinite(statusRankingAggregateMetric2.decay84) ? statusRankingAggregateMetric2 : new StatusRankingAggregateMetric(type, event, timestamp, value, value, value, value);
        RankingStore store = this.rankingDb;
        store.lock.lock();
        try {
          ContentValues contentValues2 = new ContentValues();
          contentValues2.put("last_update", Long.valueOf(statusRankingAggregateMetric3.lastUpdate));
          contentValues2.put("decay1", Double.valueOf(statusRankingAggregateMetric3.decay1));
          contentValues2.put("decay7", Double.valueOf(statusRankingAggregateMetric3.decay7));
          contentValues2.put("decay28", Double.valueOf(statusRankingAggregateMetric3.decay28));
          contentValues2.put("decay84", Double.valueOf(statusRankingAggregateMetric3.decay84));
          String[] strArr = {String.valueOf(statusRankingAggregateMetric3.type), String.valueOf(statusRankingAggregateMetric3.event)};
          store.databaseHelper.getWritableDatabase().update("normalization", contentValues2, "type = ? AND event = ?", strArr);
          store.cache.lookup(statusRankingAggregateMetric3);
        } finally {
          store.lock.unlock();
        }
      }
    }
  }

  // Sends the scores only when the order of contacts has changed since the last upload
  static void sendScoresIfChanged(RankingManager manager, Map<Jid, Double> map) {
    // Nothing is compared or sent unless the upload experiment and the refresh switch are on and
    // at least five minutes have passed since the last upload.
    if (manager.experiments.isRankingUploadEnabled() && AppProps.isRankingRefreshEnabled() && manager.clock.currentTimeMillis() - manager.lastRefreshTime >= DateUtils.MINUTE_IN_MILLIS * 5) {
      Map<Jid, Double> lastScores = manager.lastScores;
      boolean unchanged = false;
      // Maps of different sizes count as changed. For equal sizes, the jid at each rank is
      // compared after both maps are sorted by score. For example, old {A:1, B:2} and new {A:3,
      // B:2} order as A,B and B,A, which counts as changed. Score changes that keep the order are
      // not sent.
      if (map.size() == lastScores.size()) {
        List<Map.Entry<Jid, Double>> newEntries = new ArrayList<>(map.entrySet());
        Collections.sort(newEntries, ENTRY_VALUE_COMPARATOR);
        List<Map.Entry<Jid, Double>> oldEntries = new ArrayList<>(lastScores.entrySet());
        Collections.sort(oldEntries, ENTRY_VALUE_COMPARATOR);
        Iterator<Map.Entry<Jid, Double>> newIterator = newEntries.iterator();
        Iterator<Map.Entry<Jid, Double>> oldIterator = oldEntries.iterator();
        unchanged = true;
        while (newIterator.hasNext() && oldIterator.hasNext()) {
          if (!newIterator.next().getKey().equals(oldIterator.next().getKey())) {
            unchanged = false;
            break;
          }
        }
      }
      if (!unchanged) {
        manager.lastScores.clear();
        manager.lastScores.putAll(map);
        manager.lastRefreshTime = manager.clock.currentTimeMillis();
        // A copy is sent, so the map passed on does not change when lastScores is replaced later.
        manager.listener.sendRankingScores(new HashMap(manager.lastScores));
      }
    }
  }

  private static boolean isFinite(double value) {
    return !Double.isInfinite(value) && !Double.isNaN(value);
  }

  /**
   * Adds count to the jid's counter for this event and returns the amount actually applied, or
   * null when ranking is disabled. A limit caps only decay1, and the longer windows gain the same
   * capped increment. For example, limit 10, decay1 decayed to 8 and count 5 give decay1 10, an
   * increment of 2 for decay7/28/84, and a return value of 2. A new row takes count capped at
   * limit in all four windows.
   */
  public final Double updateDecay(final Jid jid, final int event, double count,
                                  final long time, final Double limit) {
    synchronized (this) {
      if (!AppProps.isRankingEnabled()) {
        return null;
      }
      RankingScore existing = this.rankingDb.getScore(jid, event);
      if (existing == null) {
        if (!(limit == null || count <= limit.doubleValue())) {
          count = limit.doubleValue();
        }
        RankingScore rankingScore = new RankingScore(jid, event, time, count, count, count, count);
        RankingStore store = this.rankingDb;
        long rowId = store.jidRowStore.getRowId(rankingScore.jid);
        // A row id of −1 means the jid has no row in the jid table, so nothing is inserted.
        if (rowId != -1) {
          store.lock.lock();
          try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("jid_row_id", Long.valueOf(rowId));
            contentValues.put("event", Integer.valueOf(rankingScore.event));
            contentValues.put("last_update", Long.valueOf(rankingScore.lastUpdate));
            contentValues.put("decay1", Double.valueOf(rankingScore.decay1));
            contentValues.put("decay7", Double.valueOf(rankingScore.decay7));
            contentValues.put("decay28", Double.valueOf(rankingScore.decay28));
            contentValues.put("decay84", Double.valueOf(rankingScore.decay84));
            store.databaseHelper.getWritableDatabase().insert("ranking", (String) null, contentValues);
            // The cached array is patched in place only when this jid's scores are already cached.
            RankingScore[] rankingScoreArr = store.cache.scoresFor(rankingScore.jid);
            if (rankingScoreArr != null) {
              rankingScoreArr[rankingScore.event] = rankingScore;
            }
          } finally {
            store.lock.unlock();
          }
        }
      } else {
        double elapsed = (double) (time - existing.lastUpdate);
        double decayValue = DecayedValues.decayValue(existing.decay1, elapsed, 1);
        double newDecay1;
        double increment;
        if (limit != null && isFinite(decayValue) && decayValue + count > limit.doubleValue()) {
          newDecay1 = limit.doubleValue();
          increment = limit.doubleValue() - decayValue;
        } else {
          newDecay1 = decayValue + count;
          increment = count;
        }
        double decayValue2 = DecayedValues.decayValue(existing.decay7, elapsed, 7) + increment;
        double decayValue3 = DecayedValues.decayValue(existing.decay28, elapsed, 28) + increment;
        final RankingScore rankingScore2 = new RankingScore(jid, event, time, newDecay1, decayValue2, decayValue3, DecayedValues.decayValue(existing.decay84, elapsed, 84) + increment);
        RankingScore rankingScore3;
        if (isFinite(rankingScore2.decay1) && isFinite(rankingScore2.decay7) && isFinite(rankingScore2.decay28) && isFinite(rankingScore2.decay84)) {
          rankingScore3 = rankingScore2;
          count = increment;
        } else {
          // On a non-finite result the row restarts at count, and count is returned unchanged.
          rankingScore3 = new RankingScore(jid, event, time, count, count, count, count);
        }
        RankingStore store = this.rankingDb;
        long rowId = store.jidRowStore.getRowId(rankingScore3.jid);
        if (rowId != -1) {
          store.lock.lock();
          try {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("last_update", Long.valueOf(rankingScore3.lastUpdate));
            contentValues2.put("decay1", Double.valueOf(rankingScore3.decay1));
            contentValues2.put("decay7", Double.valueOf(rankingScore3.decay7));
            contentValues2.put("decay28", Double.valueOf(rankingScore3.decay28));
            contentValues2.put("decay84", Double.valueOf(rankingScore3.decay84));
            String[] strArr = {String.valueOf(rowId), String.valueOf(rankingScore3.event)};
            store.databaseHelper.getWritableDatabase().update("ranking", contentValues2, "jid_row_id = ? AND event = ?", strArr);
            RankingScore[] rankingScoreArr2 = store.cache.scoresFor(rankingScore3.jid);
            if (rankingScoreArr2 != null) {
              rankingScoreArr2[rankingScore3.event] = rankingScore3;
            }
          } finally {
            store.lock.unlock();
          }
        }
      }
      return Double.valueOf(count);
    }
  }

  final void recordEvent(Jid jid, int event) {
    recordEventAt(jid, event, this.clock.currentTimeMillis());
  }

  final void recordEventAt(Jid jid, int event, long time) {
    synchronized (this) {
      // With no limit, the applied amount is always 1.0 whenever it is non-null.
      Double updateDecay = updateDecay(jid, event, 1.0d, time, null);
      if (updateDecay != null) {
        // Type 1 is used for group jids and 0 for all others. These are the row types
        // computeRelatedScores and computeScore read back. The monitor is held across both writes,
        // and both inner methods re-enter it.
        updateNormalization(StorageFormatter.isGroupJid(jid) ? 1 : 0, event, updateDecay.doubleValue(), time);
      }
    }
  }

  /**
   * Fills the caller's map for every jid in the set, all computed with one timestamp and one
   * related-group scan. It does not touch scores. An empty set returns before the chat scan.
   */
  public final void computeScores(Map<Jid, Double> map, Set<Jid> set) {
    if (!set.isEmpty()) {
      long now = this.clock.currentTimeMillis();
      RankingConfig config = AppProps.getRankingConfig();
      Map<Jid, DecayedValues> computeRelatedScores = computeRelatedScores(config, set, now);
      for (Jid jid : set) {
        map.put(jid, Double.valueOf(computeScore(config, jid, now, computeRelatedScores)));
      }
    }
  }

  /**
   * Scores every jid at the given time and logs the size and duration of the run. Writes into
   * scores happen while locked on that map, the same lock getScores copies under, so a copy never
   * holds a partial refresh.
   */
  final void refreshScores(Set<Jid> set, long time) {
    RankingComputeEvent event = new RankingComputeEvent();
    event.initialRun = Boolean.valueOf(this.enabled);
    event.contactCount = Long.valueOf((long) set.size());
    PerfTimer timer = new PerfTimer();
    timer.start();
    RankingConfig config = AppProps.getRankingConfig();
    Map<Jid, DecayedValues> computeRelatedScores = computeRelatedScores(config, set, time);
    synchronized (this.scores) {
      for (Jid jid : set) {
        this.scores.put(jid, Double.valueOf(computeScore(config, jid, time, computeRelatedScores)));
      }
    }
    timer.stop();
    event.durationMs = timer.durationMs;
    this.fieldStats.log(event, new SamplingConfig(100, 100000));
  }

  public final void scheduleRefresh() {
    if (AppProps.isRankingRefreshEnabled()) {
      // Before the first refresh, a refresh is queued every time. After that, it needs scores
      // older than five minutes, no queued refresh, and the status tab opened within the last day.
      // The preference defaults to 0, so a tab never opened blocks this path.
      if (this.enabled || (isStale(this.clock.currentTimeMillis()) && !this.refreshing && this.clock.currentTimeMillis() - this.prefs.sharedPreferences.getLong("status_tab_last_opened_time", 0) <= DateUtils.DAY_IN_MILLIS)) {
        this.refreshing = true;
        this.executor.execute(new RefreshTask(this));
      }
    }
  }

  public final Map<Jid, Double> getScores() {
    Map<Jid, Double> hashMap;
    // Returns a snapshot copy, so callers can iterate it while refreshes write to scores.
    synchronized (this.scores) {
      hashMap = new HashMap<>(this.scores);
    }
    return hashMap;
  }

  public final boolean isStale(long time) {
    // lastUpdate starts at 0, so the manager counts as stale until the first refresh sets it.
    return time - this.lastUpdate.get() > DateUtils.MINUTE_IN_MILLIS * 5;
  }

  public final ChatCallbacks threadPool;
  public final Clock clock;
  final ChatMediaHelper jidStore;
  public final SerialExecutor executor;
  /**
   * Plain set that MarkContactTask adds to and RankingCallListener clears through the executor.
   */
  public final Set<Jid> pendingJids;
  /**
   * Latest score per jid, written by updateScore and refreshScores.
   */
  public final ConcurrentHashMap<Jid, Double> scores;
  /**
   * The scores as last uploaded, compared against and then replaced by sendScoresIfChanged.
   */
  public final Map<Jid, Double> lastScores;
  /**
   * Set by RefreshTask to the time it used, after the scores are written.
   */
  AtomicLong lastUpdate;
  final ExperimentManager experiments;
  public final AppProps settings;
  final ChatStore3 chatStore;
  public final CallStateNotifier callListener;
  public final MessageTransport listener;
  final MessageStore messageStore;
  public final MessageNotifier statusStore;
  public final RankingStore rankingDb;
  private final AppPreferences prefs;
  public final RankingObservers statusListener;
  private final GroupManager participantsManager;

  private final ChatInfoCache contactStore;
  final JidFactory rankingSettings;
  private final FieldStatsLogger fieldStats;
}
