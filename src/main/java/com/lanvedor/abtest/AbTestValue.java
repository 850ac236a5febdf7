/*
 * One typed AB-test setting: key names its SharedPreferences entry, serverKey names its entry in
 * server data, and valueType picks integer, boolean or string handling. value starts at the
 * default and is replaced by loadFromPreferences from stored data and by updateFromServer from
 * server strings. Any unreadable input resets it to the default and removes the stored entry.
 * updateFromServer only stages writes on the given editor, so the caller must apply it.
 */
package com.lanvedor.abtest;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvedor.util.Log;
import com.lanvedor.util.Checks;

public abstract class AbTestValue<T> {

    protected final String key;
    protected final String serverKey;
    protected final T defaultValue;
    protected final int valueType; // 0 = integer, 1 = boolean, 2 = string
    protected T value;

    protected AbTestValue(String key, String serverKey, int valueType, T defValue) {
        this.key = key;
        this.serverKey = serverKey;
        this.valueType = valueType;
        this.defaultValue = defValue;

        this.value = defValue;
    }

    /**
     * Asserts that a test with a non-null default never hands out null.
     */
    public final T getValue() {
        Checks.assertTrue((defaultValue == null || value != null));
        return value;
    }

    final void loadFromPreferences(SharedPreferences preferences) {
        switch (valueType) {
            case 0:
                try {
                    this.value = (T) (Integer) preferences.getInt(key, (Integer) this.defaultValue);
                } catch (ClassCastException e) {
                    preferences.edit().remove(this.key).apply();
                    this.value = this.defaultValue;
                }
                return;
            case 1:
                try {
                    this.value = (T) (Boolean) preferences.getBoolean(key, (Boolean) this.defaultValue);
                } catch (ClassCastException e) {
                    preferences.edit().remove(this.key).apply();
                    this.value = this.defaultValue;
                }
                return;
            case 2:
                try {
                    this.value = (T) preferences.getString(key, (String) this.defaultValue);
                } catch (ClassCastException e) {
                    preferences.edit().remove(this.key).apply();
                    this.value = this.defaultValue;
                }
                return;
            default:
                throw new IllegalArgumentException("Wrong abtest key-value");
        }
    }

    final void updateFromServer(String newValue, SharedPreferences.Editor editor) {
        // A null or empty string drops the stored entry and restores the default.
        if (TextUtils.isEmpty(newValue)) {
            editor.remove(key);
            this.value = this.defaultValue;
            return;
        }

        try {
            switch (valueType) {
                case 0:
                    int intValue = Integer.parseInt(newValue);
                    editor.putInt(key, intValue);
                    this.value = (T) (Integer)intValue;
                    return;
                case 1:
                    // Booleans arrive as integers: "0" gives false, "1" or "7" gives true, and
                    // "true" throws NumberFormatException and resets to the default.
                    boolean boolValue = Integer.parseInt(newValue) != 0;
                    editor.putBoolean(key, boolValue);
                    this.value = (T) (Boolean)boolValue;
                    return;
                case 2:
                    editor.putString(key, newValue);
                    this.value = (T) newValue;
                    return;
                default:
                    throw new IllegalArgumentException("Wrong abtest key-value");
            }
        } catch (NumberFormatException nfe) {
            Log.w("invalid number format for server property: key = " + key + ", newValue = " + newValue, nfe);
            editor.remove(key);
            this.value = this.defaultValue;
        }
    }
}
