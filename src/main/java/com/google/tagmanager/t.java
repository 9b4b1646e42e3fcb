/*
 * Interface with two methods, one returning an ab and one an af.
 */
package com.google.tagmanager;

interface t {
    ab a();

    af b();
}
