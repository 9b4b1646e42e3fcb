/*
 * Writes Tag Manager log messages to the Android log under the tag "GoogleTagManager". Each method
 * logs at one severity, and only when the threshold in field a is declared no later in LogLevel
 * than that severity.
 */
package com.google.tagmanager;

import android.util.Log;

final class m implements Logger {

    /**
     * The threshold starts at WARNING and nothing in this class changes it. Which calls pass
     * depends only on where WARNING sits among the LogLevel constants.
     */
    private Logger.LogLevel a = Logger.LogLevel.WARNING;

    m() {
    }

    @Override
    // com.google.tagmanager.Logger
    public final void a(String str) {
        // Comparing ordinals ties filtering to LogLevel's declaration order, so reordering that
        // enum changes what is logged.
        if (this.a.ordinal() <= Logger.LogLevel.ERROR.ordinal()) {
            Log.e("GoogleTagManager", str);
        }
    }

    @Override
    // com.google.tagmanager.Logger
    public final void a(String str, Throwable th) {
        // The same ERROR gate applies here, and Log.e also writes the throwable's stack trace.
        if (this.a.ordinal() <= Logger.LogLevel.ERROR.ordinal()) {
            Log.e("GoogleTagManager", str, th);
        }
    }

    @Override
    // com.google.tagmanager.Logger
    public final void b(String str) {
        if (this.a.ordinal() <= Logger.LogLevel.WARNING.ordinal()) {
            Log.w("GoogleTagManager", str);
        }
    }

    @Override
    // com.google.tagmanager.Logger
    public final void c(String str) {
        if (this.a.ordinal() <= Logger.LogLevel.INFO.ordinal()) {
            Log.i("GoogleTagManager", str);
        }
    }

    @Override
    // com.google.tagmanager.Logger
    public final void d(String str) {
        if (this.a.ordinal() <= Logger.LogLevel.VERBOSE.ordinal()) {
            Log.v("GoogleTagManager", str);
        }
    }
}
