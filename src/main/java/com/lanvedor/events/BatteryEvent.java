package com.lanvedor.events;

/**
 * The battery's charge as the system last reported it.
 */
public final class BatteryEvent {
    private final double level;

    public BatteryEvent(double level) {
        this.level = level;
    }

    /** The charge in percent. */
    public double getLevel() {
        return level;
    }
}
