package com.google.tagmanager;

import java.util.Set;

/**
 * Stand-in for an obfuscated interface of the Google Tag Manager SDK, which is not served; holds only
 * what y implements: a(set) takes a set of ResourceUtil.a, a() gives an ae.
 */
interface af {
    void a(Set<ResourceUtil.a> set);

    ae a();
}
