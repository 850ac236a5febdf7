package com.lanvedor.bot;

/**
 * The automated (bot) chats, none of which are known in this build; it also gives the app's
 * strings, such as transition names, outside an activity.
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
        return com.lanvedor.core.AppContextHolder.INSTANCE.context.getString(id);
    }
}
