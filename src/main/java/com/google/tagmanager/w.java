/*
 * Implements ad; a(n.d.a) ignores its argument and returns a new z.
 */
package com.google.tagmanager;

final class w implements ad {
    @Override // com.google.tagmanager.ad
    public final aj a(n.d.a aVar) {
        return new z();
    }
}
