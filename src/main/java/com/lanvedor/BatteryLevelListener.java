/*
 * Switches the voice recording animation on or off as the reported battery level crosses a fixed
 * threshold.
 */
package com.lanvedor;

import com.lanvedor.util.Log;

final class BatteryLevelListener implements BatteryMonitor.Listener {

    private final VoiceRecordingController recorder;

    BatteryLevelListener(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onBatteryChanged(com.lanvedor.events.BatteryEvent batteryEvent) {
        VoiceRecordingController recorder = this.recorder;
        double batteryLevel = batteryEvent.getLevel();
        Log.i("voicenoterecordingui/onevent/battery change percentage: " + batteryLevel);
        // A level of 16.0 or more turns the animation on, and 15.5 turns it off. Each branch first
        // checks the current state, so a repeated level causes no redundant enable or disable
        // call.
        if (batteryLevel >= 16.0) {
            if (!recorder.isAnimationEnabled()) {
                recorder.enableAnimation();
            }
        } else if (recorder.isAnimationEnabled()) {
            recorder.disableAnimation();
        }
    }
}
