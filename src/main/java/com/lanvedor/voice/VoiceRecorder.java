/*
 * Starts an Opus recorder writing to path plus ".opus", passing OpusRecorder a second argument
 * that depends on the device model.
 */
package com.lanvedor.voice;

import android.os.Build;

import com.lanvedor.util.OpusRecorder;

import java.io.File;

public final class VoiceRecorder {
    public File file;
    public OpusRecorder recorder;

    public VoiceRecorder(String path) {
        int i;
        if (Build.MANUFACTURER.equals("Google")) {
            i = Build.MODEL.equals("Pixel 2 XL") ? 1 : 0;
        } else {
            i = 0;
        }
        // The argument is 5 only on a device whose manufacturer is Google and whose model is Pixel
        // 2 XL, and 1 on every other device.
        i = i != 0 ? 5 : 1;
        String str = path + ".opus";
        this.file = new File(str);
        this.recorder = new OpusRecorder(str, i);
    }
}
