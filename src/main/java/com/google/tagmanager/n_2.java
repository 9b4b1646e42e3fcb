/*
 * Single-method interface whose a() returns an f.
 */
package com.google.tagmanager;

interface n_2 {
    f a();
}
