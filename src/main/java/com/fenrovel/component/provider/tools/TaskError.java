package com.fenrovel.component.provider.tools;

/**
 * Why a download task failed; each error tells its task whether to retry, stop or go on.
 */
public enum TaskError {
	changeTask(Option.ignore),
	connectionError(Option.retry),
	fileError(Option.stop),
	taskStop(Option.stop),
	timeout(Option.retry),
	zlibError(Option.stop);

	/**
	 * What the task does on the error: retry it, stop, or only log it.
	 */
	public static enum Option {
		retry, stop, ignore;
	}

	private final Option option;

	private TaskError(Option option) {
		this.option = option;
	}

	public final Option getOption() {
		return this.option;
	}
}
