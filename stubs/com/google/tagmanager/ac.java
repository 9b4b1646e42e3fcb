package com.google.tagmanager;

import java.util.List;

/**
 * Stand-in for an obfuscated interface of the Google Tag Manager SDK, which is not served; holds only
 * what x.a implements.
 */
interface ac {
    void a(List<ResourceUtil.a> list, List<String> list2);
}
