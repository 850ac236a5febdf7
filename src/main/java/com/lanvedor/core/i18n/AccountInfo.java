package com.lanvedor.core.i18n;

import android.content.Context;

import com.lanvedor.core.AppContextHolder;

/**
 * The app's strings in the user's language, for parts that hold no context of their own.
 */
public final class AccountInfo {
    private static volatile AccountInfo instance;
    private final AppContextHolder contextHolder;

    AccountInfo(AppContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    public static AccountInfo getInstance() {
        if (instance == null) {
            synchronized (AccountInfo.class) {
                if (instance == null) {
                    instance = new AccountInfo(AppContextHolder.INSTANCE);
                }
            }
        }
        return instance;
    }

    public String getString(int id) {
        Context context = contextHolder.context;
        return context.getString(id);
    }

    /** Formats whole numbers in the user's locale. */
    public java.text.NumberFormat getIntegerFormat() {
        return java.text.NumberFormat.getIntegerInstance();
    }

    /** The plural string for the count, formatted with the arguments. */
    public String getPlural(int id, int count, Object[] args) {
        return contextHolder.context.getResources().getQuantityString(id, count, args);
    }
}
