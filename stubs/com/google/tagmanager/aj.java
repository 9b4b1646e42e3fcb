package com.google.tagmanager;

/**
 * Stand-in for an obfuscated interface of the Google Tag Manager SDK, which is not served; holds only
 * what z implements: four chainable int setters and a() giving a t.
 */
interface aj {
    aj a(int i);

    aj b(int i);

    aj c(int i);

    aj d(int i);

    t a();
}
