package com.google.tagmanager;

/**
 * Stand-in for an obfuscated class of the Google Tag Manager SDK, which is not served. The fragment in
 * this tree (p, v, w, x) names only its nested value type n.d.a, and uses no member of it.
 */
final class n {
    private n() {
    }

    static final class d {
        private d() {
        }

        static final class a {
        }
    }
}
