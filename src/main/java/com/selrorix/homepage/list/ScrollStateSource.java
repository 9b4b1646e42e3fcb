/*
 * Lets a component expose its current scroll state as an int.
 */
package com.selrorix.homepage.list;

public interface ScrollStateSource {
    int getScrollState();
}
