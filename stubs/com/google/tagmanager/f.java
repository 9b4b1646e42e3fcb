package com.google.tagmanager;

/**
 * Stand-in for an obfuscated class of the Google Tag Manager SDK, which is not served. The fragment in
 * this tree names it only as the result of n_2.a(), and uses no member of it.
 */
class f {
}
