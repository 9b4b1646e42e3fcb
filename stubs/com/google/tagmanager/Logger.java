package com.google.tagmanager;

/**
 * Stand-in for the logger interface of the Google Tag Manager SDK, which is not served; holds only
 * what the SDK fragment in this tree (m, s) implements and calls. a(...) logs an error, b a warning,
 * c an info and d a verbose message.
 */
public interface Logger {

    /**
     * Levels from the most to the least verbose; a logger writes a message whose level's ordinal is at
     * or above its threshold's ordinal.
     */
    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    void a(String str);

    void a(String str, Throwable th);

    void b(String str);

    void c(String str);

    void d(String str);
}
