package com.fenrovel.component.provider.abs;

import com.fenrovel.component.provider.impl.ISelrorixTask;

/**
 * Base for scheduled tasks: runs once, at once, whatever the screen state, within one minute.
 * Subclasses give the type, the data and the work, and override the timing they need.
 */
public abstract class AbstractSelrorixTask implements ISelrorixTask {

	private static final long serialVersionUID = 1L;

	@Override
	public long timeOut() {
		return 60 * 1000L;
	}

	@Override
	public long delayTime() {
		return 0;
	}

	/**
	 * 0 means the task does not repeat.
	 */
	@Override
	public long cycleTime() {
		return 0;
	}

	@Override
	public boolean isOnlyOnScreen() {
		return false;
	}

	/**
	 * The class name, so tasks of one class replace each other when scheduled.
	 */
	@Override
	public String identifier() {
		return getClass().getName();
	}

	/**
	 * Derived from identifier(), so tasks with distinct identifiers get distinct pending intents.
	 */
	@Override
	public int getRequestCode() {
		return identifier().hashCode();
	}
}
