/*
 * Logs the chat connection's state changes as binary records for telemetry. The connect and
 * disconnect hooks each build an event with time, app, device and network details, then append it
 * to the file. The two hooks are synchronized, so they take turns on the shared connect time and
 * on file appends. A disconnect's duration is worked out from the time of the most recent connect.
 */
package com.lanvedor.telemetry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.core.Clock;
import com.lanvedor.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Records each connect and disconnect of the chat connection as a ConnectionEvent, appended to
 * files/connection_events: every record is its serialized size as a four-byte int, then its
 * bytes.
 */
public final class ConnectionLogger {
    public static final String FILE_NAME = "connection_events";
    /**
     * Created lazily with double-checked locking; volatile makes the constructed logger visible to
     * other threads before they use it.
     */
    private static volatile ConnectionLogger instance;
    private final Context context;
    private final Clock clock;
    /**
     * Time of the last connect in milliseconds; 0 means no connect is open, so a disconnect then
     * carries no duration.
     */
    private long connectedAt;

    private ConnectionLogger(Context context, Clock clock) {
        this.context = context;
        this.clock = clock;
    }

    public static ConnectionLogger getInstance() {
        if (instance == null) {
            synchronized (ConnectionLogger.class) {
                if (instance == null) {
                    instance = new ConnectionLogger(AppContextHolder.INSTANCE.context, Clock.getInstance());
                }
            }
        }
        return instance;
    }

    /** The connection is up; retry when it replaces one that was lost. */
    public synchronized void onConnected(boolean retry) {
        connectedAt = clock.currentTimeMillis();
        write(newEvent("connect", connectedAt).setRetry(retry));
    }

    /** The connection is down; the record says how long it was up. */
    public synchronized void onDisconnected() {
        long now = clock.currentTimeMillis();
        ConnectionEvent.ConnectionEventBuilder event = newEvent("disconnect", now);
        if (connectedAt != 0) {
            // For example, a connect at 10000 and a disconnect at 12500 record 2500 ms. Clearing
            // the field makes a second disconnect in a row record no duration.
            event.setDurationMs((int) (now - connectedAt));
            connectedAt = 0;
        }
        write(event);
    }

    private ConnectionEvent.ConnectionEventBuilder newEvent(String name, long timestamp) {
        ConnectionEvent.ConnectionEventBuilder event = ConnectionEvent.DEFAULT_INSTANCE.f()
                .setTimestamp(timestamp)
                .setName(name)
                .setAppInfo(appInfo())
                .setDeviceInfo(ConnectionEvent.DeviceInfo.DEFAULT_INSTANCE.f()
                        .setModel(Build.MODEL)
                        .setOsVersion(Build.VERSION.RELEASE));
        ConnectionEvent.NetworkType networkType = networkType();
        // With no active network the event simply leaves the network type unset.
        if (networkType != null) {
            event.setNetworkType(networkType);
        }
        return event;
    }

    private ConnectionEvent.AppInfo.AppInfoBuilder appInfo() {
        // The debuggable flag in the app's manifest decides the release channel, DEBUG or RELEASE.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ConnectionEvent.AppInfo.AppInfoBuilder appInfo = ConnectionEvent.AppInfo.DEFAULT_INSTANCE.f()
                .setPlatform(ConnectionEvent.AppInfo.Platform.ANDROID)
                .setPackageName(context.getPackageName())
                .setLocale(Locale.getDefault().toString())
                .setReleaseChannel(debuggable ? ConnectionEvent.AppInfo.ReleaseChannel.DEBUG : ConnectionEvent.AppInfo.ReleaseChannel.RELEASE);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Only version names that start with three dot-separated numbers get a version.
            // Splitting on non-digits with limit 4 turns "2.19.3-beta" into "2", "19", "3" and
            // "beta", and only the first three are parsed.
            if (versionName != null && versionName.matches("\\d+\\.\\d+\\.\\d+.*")) {
                String[] parts = versionName.split("\\D", 4);
                appInfo.setVersion(ConnectionEvent.AppInfo.AppVersion.DEFAULT_INSTANCE.f()
                        .setMajor(Integer.parseInt(parts[0]))
                        .setMinor(Integer.parseInt(parts[1]))
                        .setPatch(Integer.parseInt(parts[2])));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the event is still written, just without a
            // version.
            Log.w("connectionlogger/no package info", e);
        }
        return appInfo;
    }

    /** The active network's type, or null without one. */
    private ConnectionEvent.NetworkType networkType() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null) {
            return null;
        }
        // Every network that is not mobile, including wired ones, is reported as WIFI_UNKNOWN.
        if (network.getType() != ConnectivityManager.TYPE_MOBILE) {
            return ConnectionEvent.NetworkType.WIFI_UNKNOWN;
        }
        switch (network.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return ConnectionEvent.NetworkType.CELLULAR_EDGE;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ConnectionEvent.NetworkType.CELLULAR_IDEN;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return ConnectionEvent.NetworkType.CELLULAR_UMTS;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            // The three EVDO revisions all map to a single type.
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return ConnectionEvent.NetworkType.CELLULAR_EVDO;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return ConnectionEvent.NetworkType.CELLULAR_GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return ConnectionEvent.NetworkType.CELLULAR_HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return ConnectionEvent.NetworkType.CELLULAR_HSUPA;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return ConnectionEvent.NetworkType.CELLULAR_HSPA;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return ConnectionEvent.NetworkType.CELLULAR_CDMA;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return ConnectionEvent.NetworkType.CELLULAR_1XRTT;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return ConnectionEvent.NetworkType.CELLULAR_EHRPD;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ConnectionEvent.NetworkType.CELLULAR_LTE;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return ConnectionEvent.NetworkType.CELLULAR_HSPAP;
            // Subtypes not listed here, newer ones included, fall back to CELLULAR_UNKNOWN.
            default:
                return ConnectionEvent.NetworkType.CELLULAR_UNKNOWN;
        }
    }

    private void write(ConnectionEvent.ConnectionEventBuilder event) {
        byte[] record = event.d().toByteArray();
        File file = new File(context.getFilesDir(), FILE_NAME);
        // The file is opened in append mode, so earlier records stay. Writing the length first
        // lets a reader split the file by reading an int, then that many bytes.
        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(file, true))) {
            output.writeInt(record.length);
            output.write(record);
        } catch (IOException e) {
            // A failed write is only logged, so the event is lost and the connection code goes on
            // without an error.
            Log.w("connectionlogger/write failed " + file, e);
        }
    }
}
