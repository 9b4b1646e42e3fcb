/*
 * Implements ae with no effect: a() and b() each return a new v, c() through f() each return a new
 * inner a, and a(n.d.a) does nothing. The inner a implements ac with a method that ignores both
 * lists.
 */
package com.google.tagmanager;

import java.util.List;

final class x implements ae {

    /**
     * A non-static inner class, so each instance holds a reference to the x that created it.
     */
    public final class a implements ac {
        public a() {
        }

        @Override // com.google.tagmanager.ac
        public final void a(List<ResourceUtil.a> list, List<String> list2) {
        }
    }

    @Override // com.google.tagmanager.ae
    public final ab a() {
        return new v();
    }

    @Override // com.google.tagmanager.ae
    public final ab b() {
        return new v();
    }

    @Override // com.google.tagmanager.ae
    public final ac c() {
        return new a();
    }

    @Override // com.google.tagmanager.ae
    public final ac d() {
        return new a();
    }

    @Override // com.google.tagmanager.ae
    public final ac e() {
        return new a();
    }

    @Override // com.google.tagmanager.ae
    public final ac f() {
        return new a();
    }

    @Override // com.google.tagmanager.ae
    public final void a(n.d.a aVar) {
    }
}
