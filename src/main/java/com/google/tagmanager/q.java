/*
 * Reads the platform API level from Build.VERSION.SDK; an unparsable value is logged through s.a
 * and yields 0.
 */
package com.google.tagmanager;

import android.os.Build;

final class q {
    private q() {
    }

    public static int a() {
        int i;
        try {
            i = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            s.a(new StringBuilder("Invalid version number: ").append(Build.VERSION.SDK).toString());
            i = 0;
        }
        return i;
    }
}
