package com.lanvedor.protocol.message;

/**
 * Whether the phone is set to make no sound: its ringer is on silent or vibrate.
 */
final class SoundState {
    volatile boolean muted;
}
