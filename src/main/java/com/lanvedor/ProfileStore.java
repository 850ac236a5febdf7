package com.lanvedor;

/**
 * The profile of this account, shared through the web client.
 */
public final class ProfileStore {
    private static volatile ProfileStore instance;

    public static ProfileStore getInstance() {
        if (instance == null) {
            synchronized (ProfileStore.class) {
                if (instance == null) {
                    instance = new ProfileStore();
                }
            }
        }
        return instance;
    }

    /** The calling code of this account's number (its user part), or "" while it has none. */
    public String getCountryCode() {
        String user = android.preference.PreferenceManager.getDefaultSharedPreferences(com.lanvedor.core.AppContextHolder.INSTANCE.context)
                .getString(com.lanvedor.messaging.MessageTransport.USER_SETTING, null);
        if (user == null) {
            return "";
        }
        try {
            return Integer.toString(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse("+" + user, null).getCountryCode());
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            return "";
        }
    }
}
