/*
 * Implements aj so that a, b, c and d ignore their int and return a new z, and a() returns a new
 * u. Calls can be chained without changing any state.
 */
package com.google.tagmanager;

final class z implements aj {
    @Override // com.google.tagmanager.aj
    public final aj a(int i) {
        return new z();
    }

    @Override // com.google.tagmanager.aj
    public final aj b(int i) {
        return new z();
    }

    @Override // com.google.tagmanager.aj
    public final aj c(int i) {
        return new z();
    }

    @Override // com.google.tagmanager.aj
    public final aj d(int i) {
        return new z();
    }

    @Override // com.google.tagmanager.aj
    public final t a() {
        return new u();
    }
}
