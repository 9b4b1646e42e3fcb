/*
 * Declares two onStart callbacks, one with no argument and one taking an int.
 */
package com.fenrovel.component.provider.impl;

public interface BaseListener {

    void onStart();

    void onStart(int call);

}
