package com.lanvedor.core;

/**
 * The app's theme settings, shared by the screens.
 */
public enum AppTheme {
    INSTANCE
}
