/*
 * Reports the battery charge as a percentage to registered listeners. The first registration
 * registers the system receiver and hands that listener the charge at once. Later registrations
 * only join the list, and removing the last listener unregisters the receiver. Broadcasts without
 * a usable level and scale are dropped.
 */
package com.lanvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.events.BatteryEvent;
import com.lanvedor.util.ListenerRegistry;

/**
 * Tells its listeners the battery's charge each time the system reports it; a listener gets the
 * current charge when it registers. It listens to the system while it has listeners.
 */
public final class BatteryMonitor extends ListenerRegistry<BatteryMonitor.Listener> {
    private static BatteryMonitor instance;
    /**
     * Turns each battery broadcast into an event and passes it to every listener in the list.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryEvent event = toEvent(intent);
            if (event != null) {
                for (Listener listener : listeners) {
                    listener.onBatteryChanged(event);
                }
            }
        }
    };

    public static synchronized BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    public interface Listener {
        void onBatteryChanged(BatteryEvent batteryEvent);
    }

    @Override
    public void register(Listener listener) {
        Context context = AppContextHolder.INSTANCE.context;
        if (listeners.isEmpty()) {
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast
            // right away, and that broadcast gives the first listener the current charge.
            Intent current = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            super.register(listener);
            BatteryEvent event = toEvent(current);
            if (event != null) {
                listener.onBatteryChanged(event);
            }
        } else {
            // A later listener gets its first charge only with the next broadcast.
            super.register(listener);
        }
    }

    @Override
    public void unregister(Listener listener) {
        // Checked before removal, so the receiver is unregistered only when this call removed the
        // last listener; removing an unknown listener while the list is empty does not unregister
        // it again.
        boolean had = listeners.contains(listener);
        super.unregister(listener);
        if (had && listeners.isEmpty()) {
            AppContextHolder.INSTANCE.context.unregisterReceiver(receiver);
        }
    }

    static BatteryEvent toEvent(Intent intent) {
        if (intent == null) {
            return null;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras default to -1 and are dropped, and a zero scale is also dropped so the
        // division below never divides by zero.
        if (level < 0 || scale <= 0) {
            return null;
        }
        // Computed in double arithmetic: level 37 on scale 50 gives 74.0, and level 1 on scale 3
        // keeps its fraction as 33.33 instead of being cut to 33.
        return new BatteryEvent(level * 100.0 / scale);
    }
}
