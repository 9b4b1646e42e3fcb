/*
 * Interface pairing a() that yields an n_2 with a boolean query b().
 */
package com.google.tagmanager;

interface o {
    n_2 a();

    boolean b();
}
