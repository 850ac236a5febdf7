package com.lanvedor;

import android.view.animation.Interpolator;

/**
 * Input of exactly 0.5 still gives 0. With a limit of 0.8, input 0.6 gives 0.6 and input 0.9 gives
 * 0.8.
 */
final class ThresholdInterpolator implements Interpolator {

    private final VoiceRecordingController recorder;

    ThresholdInterpolator(VoiceRecordingController recorder) {
        this.recorder = recorder;
    }

    @Override
    public final float getInterpolation(float input) {
        VoiceRecordingController recorder = this.recorder;
        // Stays at zero for the first half, then follows the input up to the controller's limit.
        return input > 0.5f ? Math.min(input, recorder.maxInterpolation) : 0.0f;
    }
}
