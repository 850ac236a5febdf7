/*
 * Holds the values the server sets for this client as static fields that start from defaults.
 * update parses a text map into them under the class lock, and the synchronized getters read under
 * that same lock. Flags arrive as integers, where any nonzero value means true. The single
 * instance carries no state of its own.
 */
package com.lanvedor;

import java.util.Map;

/**
 * The values the chat server sets for this client in its properties reply, read by the features
 * they steer. They keep their defaults until the first reply; the reply's text values are parsed
 * here under the class lock that the readers take.
 */
public final class AppProps {
    /**
     * All state is static, so getInstance just returns this empty holder.
     */
    private static final AppProps INSTANCE = new AppProps();

    public static int maxGroupSize = 257;
    public static boolean pickerIncludesAllPreselected;
    /** The longest status video, in seconds. */
    public static int maxStatusVideoDuration = 30;
    /** Whether a forwarded media message carries the original's caption. */
    public static boolean captionFormatting = true;
    public static boolean featureEnabled;
    public static int displayLimit;
    public static boolean catalogMediaEnabled;
    public static int gifProvider = 2;
    public static boolean primaryFeatureEnabled;
    public static boolean secondaryFeatureEnabled;
    public static boolean extendedFeatureEnabled;
    /**
     * The score values start at 1 and change only through the float keys of a reply.
     */
    public static float scoreTimeOffset = 1f;
    public static float scoreDurationExponent = 1f;
    public static float scoreTimeExponent = 1f;
    public static float scoreConsumeExponent = 1f;
    public static float scoreSkipFactor = 1f;
    public static float scoreViewExponent = 1f;
    public static float scoreViewedChatMultiplier = 1f;
    public static float scoreSpecialTypeMultiplier = 1f;
    public static float scoreRankOneMultiplier = 1f;
    public static float scoreRankThreeMultiplier = 1f;

    public static boolean rankingEnabled;
    public static boolean rankingRefreshEnabled;
    public static boolean rankingUploadEnabled;
    /**
     * Built once and never replaced by update, so every getRankingConfig call returns this same
     * object.
     */
    private static final RankingConfig rankingConfig = new RankingConfig();

    private AppProps() {
    }

    public static AppProps getInstance() {
        return INSTANCE;
    }

    /**
     * The multiplication is done in long arithmetic, so a large seconds value cannot overflow int;
     * the default 30 gives 30000.
     */
    public static synchronized long getMaxStatusVideoDurationMs() {
        return maxStatusVideoDuration * 1000L;
    }

    public static synchronized boolean isPrimaryFeatureEnabled() {
        return primaryFeatureEnabled;
    }

    public static synchronized boolean isSecondaryFeatureEnabled() {
        return secondaryFeatureEnabled;
    }

    public static synchronized boolean isExtendedFeatureEnabled() {
        return extendedFeatureEnabled;
    }

    public static synchronized boolean isRankingEnabled() {
        return rankingEnabled;
    }

    public static synchronized boolean isRankingRefreshEnabled() {
        return rankingRefreshEnabled;
    }

    public static synchronized boolean isRankingUploadEnabled() {
        return rankingUploadEnabled;
    }

    public static synchronized RankingConfig getRankingConfig() {
        return rankingConfig;
    }

    /** Takes in the server's properties; a key the reply lacks or can't be read keeps its value. */
    public static synchronized void update(Map<String, String> props) {
        // Each field's current value is its fallback, so a reply that lacks a key, or holds
        // unreadable text for it, leaves that field as it was.
        maxGroupSize = readInt(props, "max_group_size", maxGroupSize);
        // A boolean goes through readInt as 1 or 0 and comes back as int != 0. So "2" or "-1"
        // gives true and "0" gives false, while "true" fails to parse and keeps the old value.
        pickerIncludesAllPreselected = readInt(props, "picker_includes_all_preselected", pickerIncludesAllPreselected ? 1 : 0) != 0;
        maxStatusVideoDuration = readInt(props, "max_status_video_duration", maxStatusVideoDuration);
        captionFormatting = readInt(props, "forward_caption_formatting", captionFormatting ? 1 : 0) != 0;
        // The field is read from the key status_ads_enabled, not from a key named like the field.
        featureEnabled = readInt(props, "status_ads_enabled", featureEnabled ? 1 : 0) != 0;
        displayLimit = readInt(props, "status_ads_display_limit", displayLimit);
        catalogMediaEnabled = readInt(props, "catalog_media_enabled", catalogMediaEnabled ? 1 : 0) != 0;
        gifProvider = readInt(props, "gif_provider", gifProvider);
        primaryFeatureEnabled = readInt(props, "web_feature_primary", primaryFeatureEnabled ? 1 : 0) != 0;
        secondaryFeatureEnabled = readInt(props, "web_feature_secondary", secondaryFeatureEnabled ? 1 : 0) != 0;
        extendedFeatureEnabled = readInt(props, "web_feature_extended", extendedFeatureEnabled ? 1 : 0) != 0;
        // Float keys take any text Float.parseFloat accepts, such as " 0.5 ", which gives 0.5
        // after trimming.
        scoreTimeOffset = readFloat(props, "score_time_offset", scoreTimeOffset);
        scoreDurationExponent = readFloat(props, "score_duration_exponent", scoreDurationExponent);
        scoreTimeExponent = readFloat(props, "score_time_exponent", scoreTimeExponent);
        scoreConsumeExponent = readFloat(props, "score_consume_exponent", scoreConsumeExponent);
        scoreSkipFactor = readFloat(props, "score_skip_factor", scoreSkipFactor);
        scoreViewExponent = readFloat(props, "score_view_exponent", scoreViewExponent);
        scoreViewedChatMultiplier = readFloat(props, "score_viewed_chat_multiplier", scoreViewedChatMultiplier);
        scoreSpecialTypeMultiplier = readFloat(props, "score_special_type_multiplier", scoreSpecialTypeMultiplier);
        scoreRankOneMultiplier = readFloat(props, "score_rank_one_multiplier", scoreRankOneMultiplier);
        scoreRankThreeMultiplier = readFloat(props, "score_rank_three_multiplier", scoreRankThreeMultiplier);
        rankingEnabled = readInt(props, "ranking_enabled", rankingEnabled ? 1 : 0) != 0;
        rankingRefreshEnabled = readInt(props, "ranking_refresh_enabled", rankingRefreshEnabled ? 1 : 0) != 0;
        rankingUploadEnabled = readInt(props, "ranking_upload_enabled", rankingUploadEnabled ? 1 : 0) != 0;
    }

    private static int readInt(Map<String, String> props, String key, int fallback) {
        try {
            // Whitespace is trimmed before parsing, so " 512 " gives 512. Text such as "abc" or
            // "1.5" throws NumberFormatException, and the fallback is returned.
            return props.containsKey(key) ? Integer.parseInt(props.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float readFloat(Map<String, String> props, String key, float fallback) {
        try {
            // Besides decimals, "NaN" and "Infinity" also parse here and are stored as they are.
            return props.containsKey(key) ? Float.parseFloat(props.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
