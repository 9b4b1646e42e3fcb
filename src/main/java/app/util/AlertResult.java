/*
 * Records one alert's outcome: the button code pressed, a cancel flag and an id. isToggled is true
 * only when the code has bit 1 set, which is the positive button.
 */
package app.util;

import com.fenrovel.component.provider.impl.ToggleState;

public final class AlertResult implements ToggleState {
	private boolean cancelled;
	private int result;
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setToggleMode(int apply) {
		result = apply;
	}

	@Override
	public void setToggled(boolean confirming) {
		cancelled = confirming;
	}

	@Override
	public boolean isToggled() {
		return (result & 1) > 0;
	}

	@Override
	public String toString() {
		return String.format("ERROR ALERT RESULT", id, result);
	}
}
