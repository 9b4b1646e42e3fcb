/*
 * Lets an item report whether it is currently selected.
 */
package com.selrorix.homepage.adapter;

public interface Selectable {
    boolean isSelected();
}
