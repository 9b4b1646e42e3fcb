/*
 * Abstract base holding a name string and a set of required keys; a(Set) checks them against a
 * given set.
 */
package com.google.tagmanager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class p {

    private final String b;
    private final Set<String> a;

    public p(String str, String... strArr) {
        this.b = str;
        // Duplicate strings collapse into one entry, and with no varargs a(Set) accepts any set.
        this.a = new HashSet(strArr.length);
        for (String str2 : strArr) {
            this.a.add(str2);
        }
    }

    public final Set<String> a() {
        return this.a;
    }

    final boolean a(Set<String> set) {
        return set.containsAll(this.a);
    }

    public abstract n.d.a a(Map<String, n.d.a> map);
}
