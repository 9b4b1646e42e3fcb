/*
 * Holds one process-wide boolean switch, false until set, read and written through two static
 * accessors.
 */
package com.fenrovel.planting.utils;

public final class FlagHolder {

    private static boolean enabled = false;

    /**
     * Gets the flag.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the flag.
     */
    public static void setEnabled(final boolean enabled) {
        FlagHolder.enabled = enabled;
    }
}
