/*
 * Implements af: a(Set) ignores its set and a() returns a new x each time.
 */
package com.google.tagmanager;

import java.util.Set;

final class y implements af {
    @Override // com.google.tagmanager.af
    public final void a(Set<ResourceUtil.a> set) {
    }

    @Override // com.google.tagmanager.af
    public final ae a() {
        return new x();
    }
}
