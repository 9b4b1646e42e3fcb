package com.fenrovel.component.provider.tools;

/**
 * A failed download task: carries its TaskError and, when known, the cause and a message.
 */
public class TaskException extends Exception {

	private static final long serialVersionUID = 1L;

	private final TaskError error;

	public TaskException(TaskError error) {
		this(error, null, null);
	}

	public TaskException(TaskError error, Throwable throwable) {
		this(error, throwable, null);
	}

	public TaskException(TaskError error, Throwable throwable, String message) {
		super(message, throwable);
		this.error = error;
	}

	public final TaskError getError() {
		return this.error;
	}

	public final Throwable getThrowable() {
		return getCause();
	}
}
