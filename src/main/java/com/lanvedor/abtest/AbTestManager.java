/*
 * Loads, stores and updates a fixed set of AB-test values held in a private SharedPreferences
 * file. reloadTests must run before updateValues has any effect. It fills the key-to-test registry
 * from ALL_TESTS, loads each stored value, records the joined key list under "TestKeySet" and
 * drops stored entries whose keys are no longer listed. updateValues then sets each registered
 * test from the server map by its serverKey, writes all changes through one editor and runs the
 * update listener if one is set.
 */
package com.lanvedor.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvedor.core.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbTestManager {

    /**
     * Keyed by each test's storage key. It is empty until reloadTests runs, and it is cleared and
     * rebuilt on each reload.
     */
    private static final Map<String, AbTestValue> registry = new HashMap<>();
    private static final List<AbTestValue> ALL_TESTS = Arrays.asList(
            MmsAsyncFastForwardTtl.INSTANCE,
            ProxyGifExternalServices.INSTANCE,
            ScrollPerf.INSTANCE,
            ProgressiveJpegThumbnailEnabled.INSTANCE,
            MmsMediaKeyTtl.INSTANCE,
            BufferForPlayback.INSTANCE,
            MmsVcacheAggregationEnabled.INSTANCE,
            OptimisticUpload.INSTANCE,
            WatlsEnabled.INSTANCE,
            NewBusinessProfileInfoViewEnabled.INSTANCE,
            MediaAutodownloadThreadPoolSize.INSTANCE,
            AutodownloadPriorityPolicy.INSTANCE,
            WatlsNoDns.INSTANCE,
            WatlsPreferIp6.INSTANCE,
            DisablePrewarm.INSTANCE,
            WatlsEarlyData.INSTANCE,
            MmsCatV1ForwardHotOverrideEnabled.INSTANCE,
            MmsHotContentTimespanInSeconds.INSTANCE,
            ImageQualityGroup.INSTANCE);
    private static AbTestManager instance;
    private final SharedPreferences preferences;
    private Runnable onUpdateListener;

    private AbTestManager(AppContextHolder contextHolder) {
        preferences = contextHolder.context.getSharedPreferences(com.lanvedor.prefs.PrefsNames.AB_TESTS, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance lazily under the class lock, checking again inside so that only the
     * first caller builds it.
     */
    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager(AppContextHolder.INSTANCE);
                }
            }
        }
        return instance;
    }

    public final void updateValues(Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit();
        // A test whose serverKey is missing from values gets null, so it falls back to its default
        // and loses its stored entry.
        for (AbTestValue test : registry.values()) {
            test.updateFromServer(values.get(test.serverKey), editor);
        }
        editor.apply();
        if (onUpdateListener != null) {
            onUpdateListener.run();
        }
    }

    public final void reloadTests() {
        List<AbTestValue> allTests = new ArrayList<>();
        allTests.addAll(ALL_TESTS);

        StringBuilder stringBuilder = new StringBuilder();
        registry.clear();

        for (AbTestValue test : allTests) {
            registry.put(test.key, test);
            test.loadFromPreferences(preferences);
            stringBuilder.append(test.key).append(";");
        }
        // drop the trailing separator
        StringBuilder stringBuilder2 =
                !TextUtils.isEmpty(stringBuilder) ? new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1)) : stringBuilder;
        SharedPreferences.Editor editor = preferences.edit();
        String[] keys = preferences.getString("TestKeySet", "").split(";");
        Set<String> registryKeys = registry.keySet();
        // remove stored values of tests that are no longer registered
        for (String key : keys) {
            // With only a and b registered, a stored list "a;old" gets "old" removed. An empty
            // registry would remove every listed key.
            if (registryKeys.isEmpty() || !registryKeys.contains(key)) {
                editor.remove(key);
            }
        }
        editor.putString("TestKeySet", stringBuilder2.toString());
        editor.apply();
    }
}
