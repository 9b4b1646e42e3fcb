package com.google.tagmanager;

/**
 * Stand-in for an obfuscated interface of the Google Tag Manager SDK, which is not served; holds only
 * what w implements: gives an aj for an n.d.a.
 */
interface ad {
    aj a(n.d.a aVar);
}
