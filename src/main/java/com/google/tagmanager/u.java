/*
 * Implements t by returning a new v from a() and a new y from b() on each call.
 */
package com.google.tagmanager;

final class u implements t {
    @Override // com.google.tagmanager.t
    public final ab a() {
        return new v();
    }

    @Override // com.google.tagmanager.t
    public final af b() {
        return new y();
    }
}
