package com.google.tagmanager;

/**
 * Stand-in for an obfuscated interface of the Google Tag Manager SDK, which is not served; holds only
 * what x implements.
 */
interface ae {
    ab a();

    void a(n.d.a aVar);

    ab b();

    ac c();

    ac d();

    ac e();

    ac f();
}
