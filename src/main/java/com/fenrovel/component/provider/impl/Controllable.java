/*
 * Controls that start, pause and resume something and switch it active or inactive.
 */
package com.fenrovel.component.provider.impl;

public interface Controllable {
    void start();

    void pause();
    void resume();
    
    void setActive(boolean enable);
}
