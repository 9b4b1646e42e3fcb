/*
 * Every method has an empty body, so format arguments are never formatted and throwables never
 * printed. LoggerFactory returns this logger for a null class or tag, and for tags of up to three
 * characters when short name logging is off.
 */
package app.util;

/**
 * Logger implementation that discards every message.
 * 
 */
public final class NoopLogger implements Logger {

	@Override
	public final void verbose(String msg) {

	}

	@Override
	public final void debug(String msg) {

	}

	@Override
	public final void debug(String msg, Throwable e) {

	}

	@Override
	public final void info(String msg) {

	}

	@Override
	public final void info(String msg, Throwable e) {

	}

	@Override
	public final void warn(String msg) {

	}

	@Override
	public final void warn(String msg, Throwable e) {

	}

	@Override
	public final void error(String msg) {

	}

	/**
	 * The varargs forms still receive the argument array that the caller builds, but nothing reads
	 * it.
	 */
	@Override
	public final void verbose(String msg, Object... args) {

	}

	@Override
	public final void debug(String msg, Object... args) {

	}

	@Override
	public final void info(String msg, Object... args) {

	}

	@Override
	public final void warn(String msg, Object... args) {

	}

	@Override
	public final void error(String msg, Object... args) {

	}

	@Override
	public final void error(Throwable e) {

	}

	@Override
	public final void error(String msg, Throwable e) {

	}

}
