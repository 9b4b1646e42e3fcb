/*
 * Implements ab without effect: a(n.d.a) does nothing and a(String) returns a new w.
 */
package com.google.tagmanager;

final class v implements ab {
    @Override // com.google.tagmanager.ab
    public final void a(n.d.a aVar) {
    }

    @Override // com.google.tagmanager.ab
    public final ad a(String str) {
        return new w();
    }
}
