package com.lanvedor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Intents to other apps' screens. */
public final class IntentHelper {
    private IntentHelper() {
    }

    /** Opens the system settings screen of this app, where its permissions are granted. */
    public static void openPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Puts a message's key in an intent, read back by getMessageKey. */
    public static void putMessageKey(android.content.Intent intent, com.lanvedor.protocol.ProtocolMessage.MessageKey key) {
        intent.putExtra("key_remote_jid", key.remoteJid.rawString).putExtra("key_from_me", key.fromMe).putExtra("key_id", key.id);
    }

    public static com.lanvedor.protocol.ProtocolMessage.MessageKey getMessageKey(android.content.Intent intent) {
        String jid = intent.getStringExtra("key_remote_jid");
        return jid == null ? null : new com.lanvedor.protocol.ProtocolMessage.MessageKey(com.lanvedor.jid.JidFactory.getInstance().fromString(jid), intent.getBooleanExtra("key_from_me", false), intent.getStringExtra("key_id"));
    }
}
