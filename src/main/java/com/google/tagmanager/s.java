/*
 * Static front for logging: each call goes to the shared Logger in field a, an m by default.
 * Because a is not final, replacing it redirects every call.
 */
package com.google.tagmanager;

final class s {

    static Logger a = new m();

    s() {
    }

    public static void a(String str) {
        a.a(str);
    }

    public static void a(String str, Throwable th) {
        a.a(str, th);
    }

    public static void b(String str) {
        a.b(str);
    }

    public static void c(String str) {
        a.c(str);
    }

    public static void d(String str) {
        a.d(str);
    }
}
