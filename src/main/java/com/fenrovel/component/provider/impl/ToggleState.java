/*
 * Holds an on/off toggle state and an integer toggle mode.
 */
package com.fenrovel.component.provider.impl;

public interface ToggleState {
	public void setToggleMode(int mode);
	public void setToggled(boolean toggled);
	boolean isToggled();
}
