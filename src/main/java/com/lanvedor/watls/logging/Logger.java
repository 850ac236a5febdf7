package com.lanvedor.watls.logging;

/**
 * Where the secure transport writes its log lines.
 */
public interface Logger {
    enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
    }

    void log(LogLevel level, String tag, String message);
}
