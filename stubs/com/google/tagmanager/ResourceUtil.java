package com.google.tagmanager;

/**
 * Stand-in for the resource helper of the Google Tag Manager SDK, which is not served. The fragment in
 * this tree (x, y) names only its nested type ResourceUtil.a, and uses no member of it.
 */
final class ResourceUtil {
    private ResourceUtil() {
    }

    static final class a {
    }
}
