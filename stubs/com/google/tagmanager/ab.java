package com.google.tagmanager;

/**
 * Stand-in for an obfuscated interface of the Google Tag Manager SDK, which is not served; holds only
 * what v implements: a(value) takes an n.d.a, a(key) gives the ad for a key.
 */
interface ab {
    void a(n.d.a aVar);

    ad a(String str);
}
