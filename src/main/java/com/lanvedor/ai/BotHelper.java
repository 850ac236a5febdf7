package com.lanvedor.ai;

import com.lanvedor.core.AppContextHolder;

/**
 * Gives the app's strings, such as transition names, outside an activity.
 */
public final class BotHelper {
    private static volatile BotHelper instance;

    public static BotHelper getInstance() {
        if (instance == null) {
            synchronized (BotHelper.class) {
                if (instance == null) {
                    instance = new BotHelper();
                }
            }
        }
        return instance;
    }

    public String getString(int id) {
        return AppContextHolder.INSTANCE.context.getString(id);
    }
}
