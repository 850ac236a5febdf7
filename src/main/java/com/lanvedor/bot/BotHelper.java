package com.lanvedor.bot;

/**
 * The automated (bot) chats; none are known in this build.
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
}
